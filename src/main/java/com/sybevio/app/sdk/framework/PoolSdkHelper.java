package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.util.Map;

/**
 * The aggregator's entry: the game calls these, and each goes to the channel of this build.
 */
public class PoolSdkHelper {
    private static final PoolProxy channel = PoolProxyChannel.getInstance();

    /**
     * Reads the config, gives the channel its listeners and starts it. A checked login sets the
     * channel's sdkUserId before the login listener hears of it.
     */
    public static void init(Activity activity, final PoolLoginListener loginListener, PoolPayListener payListener,
                            PoolLogoutListener logoutListener, PoolExitDialogListener exitDialogListener,
                            PoolSdkCallBackListener callBackListener) {
        PoolSdkConfig.init(activity.getApplicationContext());
        channel.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                channel.sdkUserId = loginInfo.getUserId();
                loginListener.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                loginListener.onLoginFailed(errorMsg);
            }
        };
        channel.payListener = payListener;
        channel.logoutListener = logoutListener;
        channel.exitDialogListener = exitDialogListener;
        channel.callBackListener = callBackListener;
        channel.onCreate(activity);
    }

    public static void login(Activity activity) {
        channel.login(activity, "");
    }

    public static void pay(Activity activity, PoolPayInfo payInfo) {
        channel.pay(activity, payInfo);
    }

    public static void submitRoleData(Activity activity, PoolRoleInfo roleInfo) {
        channel.submitRoleData(activity, roleInfo);
    }

    /**
     * Returns false when the channel has no exit dialog, so the game exits by itself. Otherwise
     * the dialog's answer goes to the exit dialog listener.
     */
    public static boolean showExitDialog(Activity activity) {
        if (!channel.hasExitDialog()) {
            return false;
        }
        channel.showExitDialog(activity);
        return true;
    }

    /**
     * A channel that cannot switch account but can log out logs out; the logout listener hears
     * of it.
     */
    public static void switchAccount(Activity activity) {
        if (channel.hasSwitchAccount()) {
            channel.switchAccount(activity);
        } else if (channel.hasLogout()) {
            channel.logout(activity);
        }
    }

    public static void openChannelCenter(Activity activity) {
        channel.openChannelCenter(activity);
    }

    public static String verifyRealName() {
        return channel.verifyRealName();
    }

    /**
     * True when the channel has a public method of that name taking one Map.
     */
    public static boolean hasFunc(String funcName) {
        try {
            channel.getClass().getMethod(funcName, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Calls the channel's public method funcName(Map). A function the channel lacks is logged.
     */
    public static void callFunc(String funcName, Map<String, String> params) {
        try {
            channel.getClass().getMethod(funcName, Map.class).invoke(channel, params);
        } catch (NoSuchMethodException e) {
            PoolSdkLog.logError("the channel has no " + funcName);
        } catch (Exception e) {
            PoolSdkLog.logError(funcName + " failed: " + e);
        }
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        channel.trackEvent(context, eventName, values);
    }

    public static void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        channel.activityOnCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public static void onConfigurationChanged(Configuration config) {
        channel.onConfigurationChanged(config);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }
}
