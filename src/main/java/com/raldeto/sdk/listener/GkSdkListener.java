package com.raldeto.sdk.listener;

/**
 * What the SDK reports back to the game.
 */
public interface GkSdkListener {
    void onInitSuccess();

    void onInitFailed(String message);

    /**
     * result is the checked login as JSON: openId, token, userId, custom.
     */
    void onLoginSuccess(String result);

    void onLoginFailed(String message);

    /** The player confirmed the channel's exit dialog. */
    void onExitSuccess();

    void onSwitchAccount(String result);

    void onPaySuccess(String result);

    void onLogout();

    /** The channel has no exit dialog, so the game asks the player itself. */
    void onExit();

    /** A channel result, such as 1000 for the product query or 1111 for a domain switch. */
    void onCallFuncResult(int code, String msg);
}
