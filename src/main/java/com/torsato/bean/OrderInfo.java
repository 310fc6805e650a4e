/*
 * Mutable holder of one payment order's goods, ids and money fields, with plain getters and
 * setters and no checks of its own.
 */
package com.torsato.bean;

/**
 * A payment order
 */
public class OrderInfo {
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String cpOrderId;
    private String sdkOrderId;
    /**
     * Amount and price are kept as strings, so no parsing or rounding happens here, and their
     * format is up to the caller.
     */
    private String amount;
    /**
     * Stays 0 until set.
     */
    private int count;
    private String price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
