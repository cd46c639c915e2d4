package com.sybevio.app.sdk.framework;

/**
 * The game's purchase request; PoolPayCreateOrder sends productID, roleID, roleLevel, serverID and
 * custom to the server unchanged.
 */
public class PoolPayInfo {
    private String productID;
    private String roleID;
    /**
     * Kept as a string, like the other fields; nothing shown parses it.
     */
    private String roleLevel;
    private String serverID;
    /**
     * Passed through to the order body as is; a null value leaves the key out.
     */
    private String custom;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
