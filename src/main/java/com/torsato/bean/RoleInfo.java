/*
 * Mutable holder of the game's current role, its server and its money figures. Every field is a
 * string and stays null until set. RoleReporter.reportRole passes it through
 * RoleInfoDefaults.fillDefaults, then stores it in SessionManager before scheduling its reports.
 */
package com.torsato.bean;

/**
 * The game's current role
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Levels are strings, not numbers, so any comparison must parse them first; as text, "10"
     * sorts before "9".
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * The balances and the pay total are strings too, and nothing in this class checks that they
     * hold numbers.
     */
    private String roleBalance;
    private String balanceLevelOne;
    private String balanceLevelTwo;
    private String partyName;
    private String sumPay;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(String balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public String getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(String balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getSumPay() {
        return sumPay;
    }

    public void setSumPay(String sumPay) {
        this.sumPay = sumPay;
    }
}
