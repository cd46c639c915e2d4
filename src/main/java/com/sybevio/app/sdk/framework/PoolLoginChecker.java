/*
 * Checks a channel login with the aggregator's server on a new thread per startCheck call, writes
 * the server's openId, token, custom and userId back into the same PoolLoginInfo, and answers the
 * listener once. PoolHttp.post turns a non-zero answer code into an exception, so a refusal, a
 * network error or a missing key in the answer all reach onLoginFailed with the exception's
 * message.
 */
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Verifies a channel login (token and openId) with the aggregator's server. The listener is
 * answered on the main thread.
 */
public class PoolLoginChecker {
    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    public void startCheck() {
        // Bound to the main looper explicitly, so the listener runs on the main thread whichever
        // thread calls startCheck.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    // JSONObject.put drops a name whose value is null, so an unset field is left
                    // out of the body rather than sent as null.
                    body.put("token", loginInfo.getToken());
                    body.put("openId", loginInfo.getOpenId());
                    body.put("timestamp", loginInfo.getTimestamp());
                    body.put("custom", loginInfo.getCustom());
                    JSONObject data = PoolHttp.post(PoolSdkConfig.getConfigByKey("server_url") + "/login/check", body);
                    // Fields are replaced one at a time: if a later getString finds its key
                    // missing, the earlier fields stay replaced while the listener hears of
                    // failure.
                    loginInfo.setOpenId(data.getString("openId"));
                    loginInfo.setToken(data.getString("token"));
                    // optString gives "" when the answer has no custom.
                    loginInfo.setCustom(data.optString("custom"));
                    loginInfo.setUserId(data.getString("userId"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoginSuccess(loginInfo);
                        }
                    });
                } catch (final Exception e) {
                    PoolSdkLog.logError("login check failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoginFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
