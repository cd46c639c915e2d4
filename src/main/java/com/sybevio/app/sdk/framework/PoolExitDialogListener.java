package com.sybevio.app.sdk.framework;

public interface PoolExitDialogListener {
    /**
     * code 1 confirms the exit, -1 cancels it.
     */
    void onDialogResult(int code, String msg);
}
