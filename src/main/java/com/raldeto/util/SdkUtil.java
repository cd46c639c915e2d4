/*
 * Static front the game uses for the SDK. String arguments from the game are parsed into
 * PoolPayInfo, PoolRoleInfo, or an event name with values. They are then passed to the GkSdk
 * singleton, which forwards them to the SDK. init must run first, since GkSdk keeps the activity
 * and listener it is given there.
 */
package com.raldeto.util;

import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.raldeto.king.MainActivity;
import com.raldeto.sdk.GkSdk;
import com.raldeto.sdk.listener.GkSdkListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's calls into the SDK.
 */
public class SdkUtil {
    /**
     * Shared by every call. Only init fills it, and getInitMap returns this same map, not a copy.
     */
    private static final Map<String, Object> initMap = new HashMap<String, Object>();

    /**
     * Fills the init map from the device, then starts the SDK. The listener hears onInitSuccess
     * once the SDK is up.
     */
    public static void init(MainActivity activity, WebView webView, GkSdkListener listener) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A null ANDROID_ID is stored as the empty string.
        initMap.put("deviceId", deviceId == null ? "" : deviceId);
        initMap.put("brand", android.os.Build.BRAND);
        initMap.put("model", android.os.Build.MODEL);
        initMap.put("sysVer", android.os.Build.VERSION.RELEASE);
        // Width by height in pixels, for example "1080x2340".
        initMap.put("resolution", metrics.widthPixels + "x" + metrics.heightPixels);
        LogUtil.info("initMap: " + initMap);
        // The map is built before GkSdk.init, so it is complete when onInitSuccess arrives.
        GkSdk.getInstance().init(activity, listener);
    }

    public static Map<String, Object> getInitMap() {
        return initMap;
    }

    /**
     * Reports a start-up stage. It may come before init.
     */
    public static void trackEventExtra(String stage) {
        LogUtil.info("trackEventExtra: " + stage);
        // Sends the stage with an empty value map.
        GkSdk.getInstance().trackEvent(stage, new HashMap<String, Object>());
    }

    public static void login() {
        GkSdk.getInstance().login();
    }

    public static void exit() {
        GkSdk.getInstance().exit();
    }

    public static void switchAccount() {
        GkSdk.getInstance().switchAccount();
    }

    /**
     * payData: {"productID", "roleID", "roleLevel", "serverID", "custom"}.
     */
    public static void pay(String payData) {
        try {
            // Malformed JSON is only logged, and nothing is paid. Missing keys become empty
            // strings through optString.
            JSONObject json = new JSONObject(payData);
            PoolPayInfo payInfo = new PoolPayInfo();
            payInfo.setProductID(json.optString("productID"));
            payInfo.setRoleID(json.optString("roleID"));
            payInfo.setRoleLevel(json.optString("roleLevel"));
            payInfo.setServerID(json.optString("serverID"));
            payInfo.setCustom(json.optString("custom"));
            GkSdk.getInstance().pay(payInfo);
        } catch (JSONException e) {
            LogUtil.error("pay: " + e.getMessage());
        }
    }

    /**
     * roleData: {"callType", "roleID", "roleName", "roleLevel", "serverID"}.
     */
    public static void submitRoleData(String roleData) {
        try {
            // Handled the same way as pay: bad JSON is logged and dropped, and missing keys become
            // empty strings.
            JSONObject json = new JSONObject(roleData);
            PoolRoleInfo roleInfo = new PoolRoleInfo();
            roleInfo.setCallType(json.optString("callType"));
            roleInfo.setRoleID(json.optString("roleID"));
            roleInfo.setRoleName(json.optString("roleName"));
            roleInfo.setRoleLevel(json.optString("roleLevel"));
            roleInfo.setServerID(json.optString("serverID"));
            GkSdk.getInstance().submitRoleData(roleInfo);
        } catch (JSONException e) {
            LogUtil.error("submitRoleData: " + e.getMessage());
        }
    }

    /**
     * event is {"eventName": name, "values": {key: value}} or a plain event name.
     */
    public static void trackEvent(String event) {
        // Starts from the raw text, so a plain name needs no JSON. "level_up" is sent as it is
        // with no values, while {"eventName":"buy","values":{"n":2}} sends "buy" with n=2.
        String eventName = event;
        Map<String, Object> values = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(event);
            // If the JSON has no eventName, getString throws before any values are read. The whole
            // JSON text is then sent as the name with an empty map.
            eventName = json.getString("eventName");
            JSONObject jsonValues = json.optJSONObject("values");
            if (jsonValues != null) {
                Iterator<String> keys = jsonValues.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep their JSON types, such as Integer, String or a nested
                    // JSONObject.
                    values.put(key, jsonValues.get(key));
                }
            }
        } catch (JSONException e) {
            // a plain event name
        }
        GkSdk.getInstance().trackEvent(eventName, values);
    }

    public static void callFunc(String funcName) {
        // No parameters means an empty map, not null.
        callFunc(funcName, new HashMap<String, String>());
    }

    public static void callFunc(String funcName, Map<String, String> params) {
        GkSdk.getInstance().callFunc(funcName, params);
    }

    /**
     * The remaining calls pass straight to GkSdk.
     */
    public static boolean hasFunc(String funcName) {
        return GkSdk.getInstance().hasFunc(funcName);
    }

    public static String verifyRealName() {
        return GkSdk.getInstance().verifyRealName();
    }

    public static void showAccountCenter() {
        GkSdk.getInstance().showAccountCenter();
    }
}
