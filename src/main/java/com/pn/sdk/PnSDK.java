/*
 * Bridges a host game to Google Play Billing, Facebook and the SDK's own web pages through static
 * calls. startWithAppID must run first, because it builds the shared BillingClient and installs
 * the listener that receives every purchase result. Purchase outcomes, failed product lookups and
 * pending purchases are all reported through sendPaymentNotification as broadcasts. mNonce carries
 * the ext of the latest payWithProductID call into those broadcasts. Account data lives in PnSP:
 * signOut clears it and getAccountInfo reads it back. The page methods start PnMainActivity with a
 * page type and the player's details.
 */
package com.pn.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.FacebookSdk;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.ISkuDetailsResponseListener;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The publisher SDK's entry points. Payment results go out as PnSDKPaymentNotification, sign-in
 * as PnSDKPassportNotification.
 */
public class PnSDK {
    private static final String TAG = "PnSDK";
    /**
     * The same six keys Api.signIn writes to PnSP after a successful sign-in, so removing each of
     * them in signOut leaves Api.isSigned false.
     */
    private static final String[] ACCOUNT_KEYS = {"uid", "jwt", "age", "idmd5", "aa-status", "guest"};

    /**
     * Null until startWithAppID runs. Every billing method here dereferences it, so startWithAppID
     * has to be called before any of them.
     */
    private static BillingClient billingClient;
    /** The ext of the payment under way, sent back as the nonce. */
    private static String mNonce = "";

    public static void startWithAppID(Activity activity, String appId, String appKey, String channel, String langId) {
        PnLog.d(TAG, "startWithAppID: " + appId + " channel: " + channel + " langId: " + langId);
        // Facebook is set up only when an app id is configured, and only once: a later
        // startWithAppID call finds it initialised and skips this step.
        if (FacebookHelper.hasFacebookAppId() && !FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        // A new client replaces any earlier one. Its listener receives the outcome of every
        // launchBillingFlow started from payWithProductID.
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                PnLog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                // Any non-OK code, including the player cancelling, sends a single broadcast with
                // empty productid and orderid, which is how the game tells a failure from a
                // success.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    sendPaymentNotification("", "", mNonce);
                } else if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Sends one broadcast per purchase, naming only the first SKU. Every
                        // purchase in the batch carries the same mNonce.
                        sendPaymentNotification(purchase.getSkus().get(0), purchase.getOrderId(), mNonce);
                    }
                }
            }
        }).enablePendingPurchases().build();
    }

    /**
     * Receivers register for the "PnSDKPaymentNotification" action. transactionid repeats orderid.
     * Sending goes through PnApplication.mPnApplication, so PnApplication.onCreate must already
     * have run.
     */
    private static void sendPaymentNotification(String productId, String orderId, String nonce) {
        PnLog.d(TAG, "sendBroadcast:PnSDKPaymentNotification. productid: " + productId + " orderid: " + orderId);
        Intent intent = new Intent("PnSDKPaymentNotification");
        intent.putExtra("productid", productId);
        intent.putExtra("orderid", orderId);
        intent.putExtra("transactionid", orderId);
        intent.putExtra("nonce", nonce);
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    public static void signIn(Activity activity) {
        activity.startActivity(new Intent(activity, PnMainActivity.class));
    }

    public static void signOut(Activity activity) {
        PnLog.d(TAG, "signOut");
        for (String key : ACCOUNT_KEYS) {
            PnSP.remove(key);
        }
        GoogleHelper.signOut(activity);
        FacebookHelper.getInstance().logout();
    }

    /**
     * Null when signed out; age and guest are Integer.
     */
    public static Map<String, Object> getAccountInfo() {
        // Api.isSigned counts any non-empty stored jwt as signed in.
        if (!Api.isSigned()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", PnSP.get("uid", ""));
        map.put("jwt", PnSP.get("jwt", ""));
        // The Integer default makes PnSP read this key with getInt, which is why age and guest
        // come back as Integer.
        map.put("age", PnSP.get("age", 0));
        map.put("idmd5", PnSP.get("idmd5", ""));
        map.put("aa-status", PnSP.get("aa-status", ""));
        map.put("guest", PnSP.get("guest", 0));
        return map;
    }

    /**
     * Each entry in extras becomes a string extra, with both key and value passed through
     * String.valueOf: a value 5 becomes "5" and a null value becomes "null". Entries are added
     * after type, server, roleName and gameVersion, so an entry with one of those names overwrites
     * it.
     */
    private static void openPage(Activity activity, String type, String server, String roleName, String gameVersion, Map<?, ?> extras) {
        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("server", server);
        intent.putExtra("roleName", roleName);
        intent.putExtra("gameVersion", gameVersion);
        if (extras != null) {
            for (Map.Entry<?, ?> entry : extras.entrySet()) {
                intent.putExtra(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        activity.startActivity(intent);
    }

    public static void userCenter(Activity activity, String server, String roleName, String gameVersion, Map<?, ?> extras) {
        openPage(activity, PnMainActivity.TYPE_USERCENTER, server, roleName, gameVersion, extras);
    }

    public static void bugReport(Activity activity, String server, String roleName, String gameVersion, Map<?, ?> extras) {
        openPage(activity, PnMainActivity.TYPE_BUGREPORT, server, roleName, gameVersion, extras);
    }

    public static void appReview(Activity activity, String server, String roleName, String gameVersion, Map<?, ?> extras) {
        openPage(activity, PnMainActivity.TYPE_APP_REVIEW, server, roleName, gameVersion, extras);
    }

    public static void payWithProductID(final Context context, final String productId, String serverId, String ext, Map<?, ?> extras) {
        PnLog.d(TAG, "payWithProductID: " + productId + " serverId: " + serverId + " ext: " + ext + " extras: " + extras);
        // mNonce is set before the asynchronous query. A second call made before the first one
        // completes replaces it, and both results are then broadcast with the later ext.
        mNonce = ext;
        // Asks the store about this one in-app product only.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Even when several details come back, only the first one is used to start the
                // purchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    // context must be an Activity, because the cast is needed to launch the
                    // billing UI.
                    billingClient.launchBillingFlow((Activity) context, flowParams);
                } else {
                    PnLog.e(TAG, "product not found: " + productId + " " + billingResult.getDebugMessage());
                    // A product that cannot be found is reported the same way as a failed
                    // purchase: empty ids plus the current nonce.
                    sendPaymentNotification("", "", mNonce);
                }
            }
        });
    }

    /**
     * Reports every purchase the store still holds.
     */
    public static void queryPendingTransaction(Activity activity) {
        // The broadcasts use an empty nonce because these purchases are not tied to the payment
        // now under way. A non-OK result sends nothing.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                PnLog.d(TAG, "onQueryPurchasesResponse: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        sendPaymentNotification(purchase.getSkus().get(0), purchase.getOrderId(), "");
                    }
                }
            }
        });
    }

    public static void queryWithProducts(Context context, List<String> productIds, final ISkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // On OK the store's list is passed on as given, which can be empty when none of
                // the ids match. Any other code passes null.
                listener.onSkuDetailsResponse(ok ? skuDetailsList : null);
            }
        });
    }

    /**
     * The micros as a price in the product's currency, in the device's locale.
     */
    public static String formatPrice(SkuDetails skuDetails) {
        // The device's default locale decides where the symbol goes and which separators are used.
        // The product's currency code decides which symbol appears.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()));
        // Divides by 1000000.0 so the result is a fractional amount rather than an integer
        // quotient. For example, 1990000 micros with USD in an en_US locale gives "$1.99".
        return format.format(skuDetails.getPriceAmountMicros() / 1000000.0);
    }

    public static void evtTrack(Context context, String evtName) {
        // The event name is passed to FacebookHelper.
        FacebookHelper.getInstance().evtTrackTransferred(evtName);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity forwards its activity results here, and only FacebookHelper receives
        // them.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
