/*
 * PoolLoginChecker answers it once per check, on the main thread.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo loginInfo);

    void onLoginFailed(String errorMsg);
}
