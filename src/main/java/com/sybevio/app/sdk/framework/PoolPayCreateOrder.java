/*
 * Creates an aggregator order on a worker thread and hands the outcome to a PoolPayOrderListener
 * through runOnUiThread. The body carries the PoolPayInfo fields plus userId and goes to the url
 * given at construction. PoolHttp.post throws on a non-zero answer code, so that, a network error
 * or a missing queryId or roleID in the answer all end in onCreateOrderFailed with the exception's
 * message; each call answers once.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Asks the aggregator's server for an order before the channel's payment starts.
 */
public class PoolPayCreateOrder {
    private final PoolPayInfo payInfo;
    private final String userId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    /**
     * The request runs on a worker thread; the listener is answered on the activity's UI thread.
     */
    public void createOrder(final Activity activity, final PoolPayOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("productID", payInfo.getProductID());
                    body.put("roleID", payInfo.getRoleID());
                    body.put("roleLevel", payInfo.getRoleLevel());
                    body.put("serverID", payInfo.getServerID());
                    body.put("custom", payInfo.getCustom());
                    // A null userId leaves the key out, since JSONObject.put removes a name mapped
                    // to null.
                    body.put("userId", userId);
                    JSONObject data = PoolHttp.post(url, body);
                    // roleID comes from the server's answer, not from payInfo, so the order
                    // reflects what the server recorded.
                    final PoolPayOrderInfo orderInfo = new PoolPayOrderInfo(data.getString("queryId"), data.getString("roleID"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCreateOrderSuccess(orderInfo);
                        }
                    });
                } catch (final Exception e) {
                    PoolSdkLog.logError("create order failed: " + e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCreateOrderFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
