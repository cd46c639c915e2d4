/*
 * Set on the channel by PoolSdkHelper.init; only channel adapters call it.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSdkCallBackListener {
    void poolSdkCallBack(int code, String msg);
}
