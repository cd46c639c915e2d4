/*
 * Singleton whose init stores the activity and listener and registers five callback objects with
 * PoolSdkHelper. Each callback turns the helper's result into a GkSdkListener call. Every later
 * game call and every IGkActivity lifecycle hook passes straight to PoolSdkHelper, so init has to
 * run before any call that needs the listener.
 */
package com.raldeto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.raldeto.sdk.base.IGkActivity;
import com.raldeto.sdk.listener.GkSdkListener;
import com.raldeto.util.LogUtil;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of the SDK: calls go to PoolSdkHelper with the kept activity, and the
 * aggregator's answers go to the GkSdkListener. Lifecycle calls made before init pass a null
 * activity.
 */
public class GkSdk implements IGkActivity {
    private static GkSdk instance = null;
    private Activity activity = null;
    private GkSdkListener listener = null;

    public static GkSdk getInstance() {
        if (instance == null) {
            instance = new GkSdk();
        }
        return instance;
    }

    /**
     * The listener is stored here so exit can use it. onInitSuccess is called as soon as
     * PoolSdkHelper.init returns, without waiting for any callback.
     */
    public void init(Activity activity, final GkSdkListener listener) {
        this.activity = activity;
        this.listener = listener;
        PoolSdkHelper.init(activity, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                try {
                    // Packs the login fields into one JSON string with openId, token, userId and
                    // custom. On a JSONException the listener hears nothing.
                    JSONObject result = new JSONObject();
                    result.put("openId", loginInfo.getOpenId());
                    result.put("token", loginInfo.getToken());
                    result.put("userId", loginInfo.getUserId());
                    result.put("custom", loginInfo.getCustom());
                    listener.onLoginSuccess(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                listener.onLoginFailed(errorMsg);
            }
        }, new PoolPayListener() {
            @Override
            public void onPayFailed(String custom, String errorMsg) {
                // A failed payment is only logged; the listener is not told.
                LogUtil.error("onPayFailed: " + custom + " " + errorMsg);
            }
        }, new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                listener.onLogout();
            }
        }, new PoolExitDialogListener() {
            @Override
            public void onDialogResult(int code, String msg) {
                // Only code 1 reports onExitSuccess; any other code is dropped.
                if (code == 1) {
                    listener.onExitSuccess();
                }
            }
        }, new PoolSdkCallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                // Every general result passes through with its code and message unchanged.
                listener.onCallFuncResult(code, msg);
            }
        });
        listener.onInitSuccess();
    }

    public void login() {
        // login, switchAccount, pay and the calls below hand the stored activity to the matching
        // PoolSdkHelper method. Their results come back through the callbacks set in init.
        PoolSdkHelper.login(activity);
    }

    public void exit() {
        // When showExitDialog returns false, the game gets onExit and asks the player itself. When
        // it returns true, the dialog's result arrives later at onDialogResult.
        if (!PoolSdkHelper.showExitDialog(activity)) {
            listener.onExit();
        }
    }

    public void switchAccount() {
        PoolSdkHelper.switchAccount(activity);
    }

    public void pay(PoolPayInfo payInfo) {
        PoolSdkHelper.pay(activity, payInfo);
    }

    public void submitRoleData(PoolRoleInfo roleInfo) {
        PoolSdkHelper.submitRoleData(activity, roleInfo);
    }

    public void showAccountCenter() {
        PoolSdkHelper.openChannelCenter(activity);
    }

    /**
     * Returns the helper's answer as it is. hasFunc below lets the game check a function name
     * before it calls callFunc.
     */
    public String verifyRealName() {
        return PoolSdkHelper.verifyRealName();
    }

    public boolean hasFunc(String funcName) {
        return PoolSdkHelper.hasFunc(funcName);
    }

    public void callFunc(String funcName, Map<String, String> params) {
        PoolSdkHelper.callFunc(funcName, params);
    }

    public void trackEvent(String eventName, Map<String, Object> values) {
        PoolSdkHelper.trackEvent(activity, eventName, values);
    }

    @Override
    public void onCreate() {
        // Passes a null saved-state bundle to the helper.
        PoolSdkHelper.activityOnCreate(activity, null);
    }

    @Override
    public void onStart() {
        PoolSdkHelper.onStart(activity);
    }

    @Override
    public void onResume() {
        PoolSdkHelper.onResume(activity);
    }

    @Override
    public void onPause() {
        PoolSdkHelper.onPause(activity);
    }

    @Override
    public void onStop() {
        PoolSdkHelper.onStop(activity);
    }

    @Override
    public void onDestroy() {
        PoolSdkHelper.onDestroy(activity);
    }

    @Override
    public void onRestart() {
        PoolSdkHelper.onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PoolSdkHelper.onNewIntent(activity, intent);
    }

    /**
     * Saved and restored state are not forwarded.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Permission results are not forwarded.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Returns false, so the key event is never consumed here and normal handling goes on.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes and activity results go to the helper without the activity.
        PoolSdkHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
    }
}
