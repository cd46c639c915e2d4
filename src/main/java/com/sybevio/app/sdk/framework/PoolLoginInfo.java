/*
 * Holds a channel login; PoolLoginChecker sends openId, token, timestamp and custom, then
 * overwrites openId, token, custom and userId with the server's answer.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {
    private String openId;
    private String token;
    private String timestamp;
    private String custom;
    /**
     * Stays null until a successful login check sets it.
     */
    private String userId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * The aggregator's user id, set by the login check.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
