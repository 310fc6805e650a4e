/*
 * Mutable record of the logged-in user, which the game hands to TorsaTo.setUserInfo.
 */
package com.torsato.bean;

/**
 * The logged-in user that the game hands in
 */
public class UserInfo {
    private String uid;
    private String username;
    /**
     * SessionManager.getToken reads this. It falls back to "" only when no user is set, so a user
     * with a null token yields null.
     */
    private String token;
    private boolean isFirstLogin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }
}
