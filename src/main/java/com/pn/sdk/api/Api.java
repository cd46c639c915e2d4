/*
 * Keeps sign-in and permission records in PnSP and talks to the publisher's server. signIn posts
 * the provider's openid and idtoken as JSON to server_url + "/signin" on a new thread. It then
 * moves to the main thread through JsUtils.executeMain to store the account fields that isSigned
 * and PnSDK.getAccountInfo read. Permission records use keys prefixed with "denied_" and
 * "permission_".
 */
package com.pn.sdk.api;

import android.content.Intent;
import android.text.TextUtils;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.wrappWebview.JsUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The account, the permission records and the publisher's server.
 */
public class Api {
    private static final String TAG = "PnSDK Api";
    private static Api instance = null;

    /**
     * Creates the single instance the first time it is asked for.
     */
    public static Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public static boolean isSigned() {
        // A stored empty jwt counts as signed out, as does a missing one.
        return !TextUtils.isEmpty((String) PnSP.get("jwt", ""));
    }

    public boolean isDeniedPermission(String permission) {
        // A permission that was never recorded reads as false.
        return (Boolean) PnSP.get("denied_" + permission, false);
    }

    public void saveDeniedPermission(String permission) {
        PnSP.put("denied_" + permission, true);
    }

    /**
     * Keeps the last result per permission (a grant result, or 100 when it is denied for good).
     */
    public void onRequestPermissionsResult(String permission, int code) {
        PnLog.d(TAG, "onRequestPermissionsResult: " + permission + " code: " + code);
        // Stored as an Integer, so it has to be read back with an Integer default.
        PnSP.put("permission_" + permission, code);
    }

    /**
     * Signs in with the publisher's server on a worker thread. On the main thread the account is
     * stored and PnSDKPassportNotification is sent, or the failure is shown.
     */
    public void signIn(final String type, final String openid, final String idtoken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String err;
                JSONObject data = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("type", type);
                    body.put("openid", openid);
                    body.put("idtoken", idtoken);
                    // The response body is parsed as JSON. Any network, HTTP or parse error ends
                    // in the catch block, and the exception text becomes the message shown.
                    JSONObject result = new JSONObject(post(PnConfigParameterUtil.getConfig("server_url") + "/signin", body.toString()));
                    // A missing code counts as failure because the default is 1. Only code 0
                    // yields an account, for example {"code":0,"data":{...}}.
                    if (result.optInt("code", 1) == 0) {
                        // If code is 0 but there is no data object, this throws; the catch then
                        // sets err and the account stays null.
                        data = result.getJSONObject("data");
                    }
                    // msg is read on success too, but it is shown only when there is no account.
                    err = result.optString("msg");
                } catch (Exception e) {
                    PnLog.e(TAG, "signIn failed: " + e);
                    err = e.toString();
                }
                final JSONObject account = data;
                final String msg = err;
                // The preference writes and the broadcast happen on the main thread.
                JsUtils.executeMain(new Runnable() {
                    @Override
                    public void run() {
                        if (account == null) {
                            // showMessageTranslate ignores an empty string, so a failure that came
                            // with no msg shows nothing.
                            PnMessage.showMessageTranslate(msg);
                            return;
                        }
                        PnSP.put("uid", account.optString("uid"));
                        PnSP.put("jwt", account.optString("jwt"));
                        PnSP.put("age", account.optInt("age"));
                        PnSP.put("idmd5", account.optString("idmd5"));
                        PnSP.put("aa-status", account.optString("aa-status"));
                        PnSP.put("guest", account.optInt("guest"));
                        PnLog.d(TAG, "signIn success, uid: " + account.optString("uid"));
                        // The broadcast carries no extras; receivers read the account through
                        // PnSDK.getAccountInfo.
                        PnApplication.mPnApplication.sendBroadcast(new Intent("PnSDKPassportNotification"));
                    }
                });
            }
        }).start();
    }

    /**
     * Connect and read timeouts are 10 seconds each, and the body is sent as UTF-8. Response lines
     * are joined without separators. For an HTTP error status, getInputStream throws, so the
     * caller gets an exception rather than a body.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream os = conn.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        conn.disconnect();
        return sb.toString();
    }
}
