/*
 * Role data the game gives PoolSdkHelper.submitRoleData, which hands it unchanged to the channel
 * adapter.
 */
package com.sybevio.app.sdk.framework;

public class PoolRoleInfo {
    /**
     * Only read by channel code, not by any shown code in this package.
     */
    private String callType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * Like roleID and roleLevel, kept as a string and never parsed here.
     */
    private String serverID;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
}
