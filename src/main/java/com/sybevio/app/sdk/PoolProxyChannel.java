/*
 * Connects the pool SDK framework to the PnSDK channel: onCreate starts PnSDK with appId, appKey,
 * channel and langId from PoolSdkConfig and registers a receiver for its broadcast notifications,
 * and the other overrides forward login, payment, user center, review, product query and event
 * tracking to PnSDK. Login is asynchronous: login() only calls signIn, and the passport broadcast
 * later hands uid and jwt to loginCheck, which verifies them through PoolLoginChecker before
 * loginListener hears anything. A product id from PnSDKRequestPaymentNotification is held in
 * payedItemProductId until a role arrives through submitRoleData call type "1", and only then is
 * it bought for that role. Activity lifecycle callbacks keep mContext current, and most PnSDK
 * calls use it rather than the activity passed in.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.pn.sdk.PnSDK;
import com.pn.sdk.billing.ISkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PoolProxyChannel instance = null;
    /**
     * Latest Activity, set in activityOnCreate, onCreate and onResume; payments, dialogs, product
     * queries and the SharedPreferences flags all use it, so those calls need one of these
     * callbacks to have run first.
     */
    private Activity mContext;
    /**
     * Registered in onCreate and unregistered and cleared in onDestroy.
     */
    private SdkBroadcastReceiver mSdkBroadcastReceiver;
    /**
     * Role from the latest submitRoleData call of type 1, 2 or 3; while null, user center, bug
     * report and review pass "none" and a not-logged-in name instead.
     */
    private PoolRoleInfo mRoleInfo;
    /**
     * Role that replayed purchases are made for; only call type "1" sets it, and the receiver
     * starts a replacement order only once it is non-null.
     */
    private PoolRoleInfo mReplacementOrderRoleInfo;
    /**
     * Product id of a purchase PnSDK asked the game to make, pending until startReplacementOrder
     * launches it or the player cancels the confirmation dialog.
     */
    private String payedItemProductId;
    /**
     * SharedPreferences file holding one-time flags such as state_stdlevel.
     */
    private final String StateSpFileName = "common_xd_lily_state_file";
    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from each creating one.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {

                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    PoolProxyChannel() {
        super();
    }

    @Override
    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        mContext = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        mContext = activity;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Exceptions from unregistering, for example when the receiver is no longer registered,
        // are swallowed; the field is cleared either way so a later onCreate registers a fresh
        // receiver.
        try {
            if(mSdkBroadcastReceiver!=null){
                activity.unregisterReceiver(mSdkBroadcastReceiver);
            }
        }catch (Exception e){

        }
        mSdkBroadcastReceiver = null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onCreate(Activity activity) {
        mContext = activity;

        String appId = PoolSdkConfig.getConfigByKey("appId");
        String appKey = PoolSdkConfig.getConfigByKey("appKey");
        String channel = PoolSdkConfig.getConfigByKey("channel");
        String langId = PoolSdkConfig.getConfigByKey("langId");
        // PnSDK is started before the receiver is registered.
        PnSDK.startWithAppID(activity,appId,appKey,channel,langId);
        mSdkBroadcastReceiver = new SdkBroadcastReceiver();
        IntentFilter intentFilter  = new IntentFilter();
        intentFilter.addAction("PnSDKPassportNotification");
        intentFilter.addAction("PnSDKRequestPaymentNotification");
        intentFilter.addAction("PnSDKPaymentNotification");
        intentFilter.addAction("PnSDKAdRewardsNotification");
        // From TIRAMISU on, the flag form is used and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mSdkBroadcastReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mSdkBroadcastReceiver,intentFilter);
        }
    }


    @Override
    public void login(final Activity activity, final String custom) {
        // Kept for loginCheck, which runs later from the passport broadcast rather than from this
        // call.
        loginCustomString = custom;
        PnSDK.signIn(activity);
    }
    /**
     * Builds login info from the channel jwt (token) and uid (openId); the timestamp is the moment
     * the check starts. PoolLoginChecker reports the outcome, which is passed on unchanged to
     * loginListener.
     */
    private void loginCheck(final String token, final String openId) {
        final PoolLoginInfo info = createLoginInfo();
        info.setToken(token); // 渠道获取的token
        info.setTimestamp(System.currentTimeMillis() + ""); // 渠道获取到的token对应的时间戳
        info.setOpenId(openId); // 渠道获取到当前用户的openId
        info.setCustom(loginCustomString);
        PoolLoginChecker loginChecker = new PoolLoginChecker(info, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo mLoginInfo) {
                loginListener.onLoginSuccess(mLoginInfo);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                // Appending "" turns a null message into the text "null" instead of passing null
                // on.
                loginListener.onLoginFailed(errorMsg + "");
            }
        });
        loginChecker.startCheck();
    }

    //补单
    private synchronized void startReplacementOrder() {
        if (TextUtils.isEmpty(payedItemProductId)) {
            Log.e("PoolSDK", "goBuDan productId is null");
            return;
        }

        // Product ids ending in ".raw" are bought only after the player confirms in a dialog that
        // the current role is correct; every other id is bought right away in the else branch.
        if (payedItemProductId.endsWith(".raw")) {
            PoolSdkLog.logInfo("商店直充=" + payedItemProductId);
            new AlertDialog.Builder(mContext).setMessage("商店直充的订单，请确认当前角色是否正确")
                    .setPositiveButton("继续",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    PoolSdkLog.logInfo("商店直充确认去补单");
                                    JSONObject jo = new JSONObject();
                                    try {
                                        // query_id is empty because, unlike pay(), no server order
                                        // is created for a replayed purchase.
                                        jo.put("query_id", "");
                                        jo.put("player_id", mReplacementOrderRoleInfo.getRoleID());
                                        // Extras carry role id and level, in the same shape pay()
                                        // sends.
                                        Map hashMap = new HashMap();
                                        hashMap.put("roleid",mReplacementOrderRoleInfo.getRoleID());
                                        hashMap.put("level",mReplacementOrderRoleInfo.getRoleLevel());
                                        PnSDK.payWithProductID(mContext,payedItemProductId,mReplacementOrderRoleInfo.getServerID(),jo.toString(),hashMap);
                                        // Cleared after the purchase is launched so that a later
                                        // role submission or broadcast does not buy the same
                                        // product again; if a JSONException is thrown first, the
                                        // id stays pending.
                                        payedItemProductId = null;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            PoolSdkLog.logInfo("取消商店直充确认");
                            // Cancelling drops the pending product id without buying.
                            payedItemProductId = null;

                        }
                    }).show();
        } else {
            PoolSdkLog.logInfo("游戏内充值=" + payedItemProductId);
            JSONObject jo = new JSONObject();
            try {
                jo.put("query_id", "");
                jo.put("player_id", mReplacementOrderRoleInfo.getRoleID());
                Map hashMap = new HashMap();
                hashMap.put("roleid",mReplacementOrderRoleInfo.getRoleID());
                hashMap.put("level",mReplacementOrderRoleInfo.getRoleLevel());
                PnSDK.payWithProductID(mContext,payedItemProductId,mReplacementOrderRoleInfo.getServerID(),jo.toString(),hashMap);
                payedItemProductId = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pay(Activity activity, final PoolPayInfo poolPayInfo) {
         // 先在服务器生成订单，成功后再向渠道发起支付
         PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
         // Only a failure to create the order reaches payListener here. Channel payment results
         // come back as PnSDKPaymentNotification, which is only logged.
         createOrder.createOrder(activity, new PoolPayOrderListener() {
             @Override
             public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                 // query_id ties the channel purchase to the server order just created; the role
                 // id comes from the order info, while product, server and level come from
                 // poolPayInfo.
                 JSONObject jo = new JSONObject();
                 try {
                     jo.put("query_id", poolOrderInfo.getQueryId());
                     jo.put("player_id", poolOrderInfo.getRoleID());
                     Map hashMap = new HashMap();
                     hashMap.put("roleid",poolOrderInfo.getRoleID());
                     hashMap.put("level",poolPayInfo.getRoleLevel());
                     PnSDK.payWithProductID(mContext,poolPayInfo.getProductID(),poolPayInfo.getServerID(),jo.toString(),hashMap);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
             @Override
             public void onCreateOrderFailed(String errorMsg) {
                 // payListener may be unset, so failures are dropped rather than thrown.
                 if (payListener != null) {
                     payListener.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                 }
             }
         });
    }

    @Override
    public void getChannelParams() {

    }

    /**
     * Call type "2" only records the role. Type "1" also makes it the replacement-order role,
     * replays any pending purchase, then asks PnSDK to query pending transactions. Type "3"
     * records the role and sends the stdlevel event at most once per install: level "7" with the
     * flag still false sends it and sets the flag, so later calls send nothing. Other types are
     * ignored.
     */
    @Override
    public void submitRoleData(Activity activity, PoolRoleInfo roleInfo) {
        String type = roleInfo.getCallType();
        if(type.equals("2")){
            mRoleInfo = roleInfo;
        }else if(type.equals("1")){
            mRoleInfo = roleInfo;
            mReplacementOrderRoleInfo = roleInfo;
            startReplacementOrder();
            PnSDK.queryPendingTransaction(activity);

        }else if(type.equals("3")){
            mRoleInfo = roleInfo;
            try {
                // A non-numeric level makes parseInt throw; the empty catch swallows it and no
                // event is sent.
                if(!getState("state_stdlevel") && Integer.parseInt(roleInfo.getRoleLevel())>=5){
                    PnSDK.evtTrack(mContext,"stdlevel");
                    setState("state_stdlevel",true);
                }
            }catch (Exception e){

            }

        }
    }

    @Override
    public boolean hasLogout() {
        // Logout is always reported as supported.
        return true;
    }

    /**
     * With a role, the user center gets its server, name, the configured game version and role id
     * and level extras; without one it gets "none", a not-logged-in name and null extras.
     */
    @Override
    public void openChannelCenter(Activity activity) {
        if (mRoleInfo != null) {
            Map hashMap = new HashMap();
            hashMap.put("roleid",mRoleInfo.getRoleID());
            hashMap.put("level",mRoleInfo.getRoleLevel());
            PnSDK.userCenter(activity,mRoleInfo.getServerID(),mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"),hashMap);
        } else {
            PnSDK.userCenter(activity,"none","未登入",PoolSdkConfig.getConfigByKey("game_version"),null);
        }
    }
    @Override
    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    /**
     * Shows a confirmation dialog and reports code 1 when the player confirms and -1 when they
     * cancel to exitDialogListener.
     */
    private void exitDialog(final Activity activity) {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(activity);
        exitDialog.setTitle("确定要退出游戏吗？");
        exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(1, "退出成功");

            }
        });
        exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(-1, "取消退出");

            }

        });
        exitDialog.show();
    }

    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public void showExitDialog(Activity activity) {

    }

    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Success is reported right after signOut is called, without waiting for any result from
     * PnSDK.
     */
    @Override
    public void logout(final Activity activity) {
        PnSDK.signOut(activity);
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    /**
     * Opens PnSDK's bug report page, falling back to placeholders when no role is known, the same
     * way openChannelCenter does.
     */
    public void openAssistantCenter(Map<Object, Object> extsParamsInfo) {
        PoolSdkLog.logError("调用openAssistantCenter");
        if (mRoleInfo != null) {
            Map hashMap = new HashMap();
            hashMap.put("roleid",mRoleInfo.getRoleID());
            hashMap.put("level",mRoleInfo.getRoleLevel());
            PnSDK.bugReport(mContext,mRoleInfo.getServerID(),mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"),hashMap);
        } else {
            PnSDK.bugReport(mContext,"none","未登入",PoolSdkConfig.getConfigByKey("game_version"),null);
        }
    }

    public boolean hasAssistantCenter() {
        PoolSdkLog.logError("调用hasAssistantCenter");
        return true;
    }

    public boolean hasGoogleComment() {
        return true;
    }

    /**
     * Opens PnSDK's app review with the same role-or-placeholder arguments and always returns an
     * empty string.
     */
    public String showGoogleComment(Map<Object, Object> paramsInfo) {
        if (mRoleInfo == null) {
            PnSDK.appReview(mContext,"none","未登入", PoolSdkConfig.getConfigByKey("game_version"),null);
        }else {
            Map hashMap = new HashMap();
            hashMap.put("roleid",mRoleInfo.getRoleID());
            hashMap.put("level",mRoleInfo.getRoleLevel());
            PnSDK.appReview(mContext,mRoleInfo.getServerID(),mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"),hashMap);
        }
        return "";
    }

    public boolean hasQueryWithProducts() {
        return true;
    }

    /**
     * Product ids are the keys of paramsInfo and its values are ignored; keys that are not Strings
     * make toArray throw ArrayStoreException. The answer arrives asynchronously through the
     * listener below.
     */
    public void queryWithProducts(Map<Object, Object> paramsInfo) {
        PoolSdkLog.logError("queryWithProducts");
        Set<Object> keys = paramsInfo.keySet();
        List<String> productIds = Arrays.asList(keys.toArray(new String[0]));
        PoolSdkLog.logError("queryWithProducts--"+productIds.toString());
        PnSDK.queryWithProducts(mContext,productIds, new ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
                // A null list ends the query with no callback at all.
                if (skuDetailsList == null){
                    return;
                }

                PoolSdkLog.logError("queryWithProducts开始解析");
                JSONObject jsonObjectOut = new JSONObject();
                // Builds one JSON object keyed by sku, for example
                // {"gem_1":{"displayPrice":...,"price":...,"priceAmountMicros":...,"priceCurrencyCode":...,"sku":"gem_1","title":...}}.
                // Null entries are skipped, and a JSONException loses only that sku.
                for (SkuDetails skudetails : skuDetailsList){
                    PoolSdkLog.logError("queryWithProducts--skudetails--"+skudetails);
                    if (skudetails !=null){
                        JSONObject jsonObject = new JSONObject();

                        String price = skudetails.getPrice();
                        long microAmount = skudetails.getPriceAmountMicros();
                        String moneyType = skudetails.getPriceCurrencyCode();
                        String productId = skudetails.getSku();
                        String desc = skudetails.getTitle();

                        try {
                            jsonObject.put("displayPrice", PnSDK.formatPrice(skudetails));
                            jsonObject.put("price",price);
                            jsonObject.put("priceAmountMicros",microAmount);
                            jsonObject.put("priceCurrencyCode",moneyType);
                            jsonObject.put("sku",productId);
                            jsonObject.put("title",desc);

                            jsonObjectOut.put(productId,jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PoolSdkLog.logError("queryWithProducts解析数据失败");
                        }


                    }
                }
                PoolSdkLog.logError("queryWithProducts--上传的数据为"+jsonObjectOut.toString());
                // Code 1000 carries the product JSON back to the game, even when the object is
                // empty.
                callBackListener.poolSdkCallBack(1000, jsonObjectOut.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to PnSDK, which needs them for flows it starts from an activity.
        PnSDK.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Inner class, so it reads and writes the outer instance's fields, such as payedItemProductId
     * and mReplacementOrderRoleInfo.
     */
    public class SdkBroadcastReceiver extends BroadcastReceiver {
        final String TAG = "SdkBroadcastReceiver";

        public SdkBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action,"PnSDKPassportNotification")){
                Log.v(TAG, "游戏接收到广播：PnSDKPassportNotification");
                // getAccountInfo returns null while no account is signed in; then nothing further
                // happens.
                Map<String,Object> pnAccountInfo = PnSDK.getAccountInfo();
                if (pnAccountInfo == null) {
                    Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户没登录不向下执行代码");
                } else {
                    String uid = (String) pnAccountInfo.get("uid");
                    String jwt = (String) pnAccountInfo.get("jwt");
                    // age and guest are read as Integer and unboxed, while only jwt and uid are
                    // used below.
                    int age = (Integer) pnAccountInfo.get("age");
                    String idmd5 = (String) pnAccountInfo.get("idmd5");
                    String aastatus = (String) pnAccountInfo.get("aa-status");
                    int guest = (Integer) pnAccountInfo.get("guest");
                    Log.d(TAG, "PnAccountInfo" + " ," + "uid: " + uid);
                    // The jwt is the token and uid the openId for the server check.
                    loginCheck(jwt,uid);
                }
            }else if(TextUtils.equals(action,"PnSDKPaymentNotification")){
                Log.v(TAG, "游戏接收到广播：PnSDKPaymentNotification");
                // Payment results are only logged: an empty productid counts as failure and any
                // other value as success, and payListener is not called.
                String productid = intent.getStringExtra("productid");
                String nonce = intent.getStringExtra("nonce");
                String orderid = intent.getStringExtra("orderid");
                String transactionid = intent.getStringExtra("transactionid");

                if (TextUtils.isEmpty(productid)) {
                    Log.d(TAG, "游戏广播接收，充值失败，productid is empty!");
                } else {
                    Log.d(TAG, "游戏广播接收，充值成功 " + productid);
                }

            }else if(TextUtils.equals(action,"PnSDKRequestPaymentNotification")){
                Log.v(TAG, "游戏接收到广播：PnSDKRequestPaymentNotification");
                String productId = intent.getStringExtra("productid");
                Log.d(TAG, "需要发起购买的产品项ID: " + productId);
                // Stored as pending; if the replacement-order role is already known the purchase
                // starts now, otherwise it waits for a submitRoleData call of type "1".
                payedItemProductId = productId;
                if(mReplacementOrderRoleInfo != null){
                    startReplacementOrder();
                }
            }


        }


    }

    /**
     * apply() writes to disk in the background, so the value is visible to getState at once even
     * before the write finishes.
     */
    private void setState(String key ,boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(StateSpFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, state);
        editor.apply();
    }

    /**
     * Keys never set read as false.
     */
    private boolean getState(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(StateSpFileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
    /**
     * Sends af_special_level_start with checkpoint id "1", name "4" and type "1" through
     * PoolSdkHelper, the values that trackEvent maps to stdhour1.
     */
    private void test() {
        final Map<String, Object> m = new HashMap<>();
        final String af_checkpoint_id = "1";
        final String af_checkpoint_name = "4";
        final String af_checkpoint_type = "1";
        m.put("af_checkpoint_id", af_checkpoint_id);
        m.put("af_checkpoint_name", af_checkpoint_name);
        m.put("af_checkpoint_type", af_checkpoint_type);
        PoolSdkHelper.trackEvent(mContext,"af_special_level_start",m);
    }

    /**
     * Only two event names are forwarded to PnSDK and all others are ignored. Each value is turned
     * into text with "" +, so an Integer 1 and the string "1" both match and a missing key becomes
     * "null", which never matches.
     */
    @Override
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        if ("af_special_level_start".equals(eventName)) {
            if(values != null){
                String af_checkpoint_id = "" + values.get("af_checkpoint_id");
                String af_checkpoint_name = "" +  values.get("af_checkpoint_name");
                String af_checkpoint_type = "" +  values.get("af_checkpoint_type");
                // All three values must match: type "1", id "1", name "4"; for example, name "5"
                // sends nothing.
                if("1".equals(af_checkpoint_type)&&"1".equals(af_checkpoint_id) &&"4".equals(af_checkpoint_name)) {
                    //上报到达关卡 1-4
                    PnSDK.evtTrack(mContext,"stdhour1");
                }
            }
        }else if ("common_event".equals(eventName)) {
            if (values != null) {
                String common_event_type = "" + values.get("common_event_type");
                // Only common_event_type "hyposthenia" is forwarded, as stdexhausted; other types
                // are dropped.
                if ("hyposthenia".equals(common_event_type)) {
                    //上报体力不足
                    PnSDK.evtTrack(mContext,"stdexhausted");
                }
            }
        }
    }
}
