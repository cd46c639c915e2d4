package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * The base of a channel adapter. PoolSdkHelper sets the listeners and calls these methods; a
 * channel overrides what it supports. The defaults do nothing and answer false.
 */
public abstract class PoolProxy {
    protected String loginCustomString;
    protected PoolLoginListener loginListener;
    protected PoolPayListener payListener;
    protected PoolLogoutListener logoutListener;
    protected PoolExitDialogListener exitDialogListener;
    protected PoolSdkCallBackListener callBackListener;
    /** The aggregator's user id of the checked login, sent with each order. */
    protected String sdkUserId;

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    protected String createPayCreateOrderUrl() {
        return PoolSdkConfig.getConfigByKey("server_url") + "/pay/order";
    }

    public void onCreate(Activity activity) {
    }

    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void login(Activity activity, String custom) {
    }

    public void pay(Activity activity, PoolPayInfo payInfo) {
    }

    public void getChannelParams() {
    }

    public void submitRoleData(Activity activity, PoolRoleInfo roleInfo) {
    }

    public boolean hasLogout() {
        return false;
    }

    public void logout(Activity activity) {
    }

    public boolean hasSwitchAccount() {
        return false;
    }

    public void switchAccount(Activity activity) {
    }

    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    public void openChannelCenter(Activity activity) {
    }

    public boolean hasExitDialog() {
        return false;
    }

    public void showExitDialog(Activity activity) {
    }

    /**
     * What the channel reports of the player's real-name check; "" when it reports nothing.
     */
    public String verifyRealName() {
        return "";
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
    }
}
