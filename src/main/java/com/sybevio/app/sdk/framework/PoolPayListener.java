/*
 * Told of a failed payment, with the custom string and a message.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {
    void onPayFailed(String custom, String errorMsg);
}
