/*
 * Holds an order built within this package from the server's answer, as PoolPayCreateOrder does;
 * the fields never change.
 */
package com.sybevio.app.sdk.framework;

/**
 * An order made by the aggregator's server.
 */
public class PoolPayOrderInfo {
    private final String queryId;
    private final String roleID;

    PoolPayOrderInfo(String queryId, String roleID) {
        this.queryId = queryId;
        this.roleID = roleID;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getRoleID() {
        return roleID;
    }
}
