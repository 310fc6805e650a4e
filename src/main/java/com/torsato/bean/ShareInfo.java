/*
 * Mutable description of one share request. TorsaTo.doShare reads only the title, text and url.
 * The title serves both as the intent's subject and as the chooser's heading, and the url is
 * appended to the text.
 */
package com.torsato.bean;

/**
 * What a page asks to share
 */
public class ShareInfo {
    private int type;
    private String title;
    private String text;
    private String imagePath;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
