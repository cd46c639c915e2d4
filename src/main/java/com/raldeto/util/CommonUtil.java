package com.raldeto.util;

import com.raldeto.king.MessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommonUtil {
    public static int safeInsetTop = 0;
    /**
     * Folder the bundled game is unpacked to and resources are downloaded into.
     */
    public static String gamePath = "";
    /**
     * The version list of the latest update check: resource name to version.
     */
    public static JSONObject resList = null;

    private static Map<String, String> paramMap = new HashMap<String, String>();
    private static JSONObject initDatas = new JSONObject();
    private static Map shieldResMap = new HashMap();

    /**
     * Values of param.conf.
     */
    public static void setParamMap(Map<String, String> map) {
        paramMap = map;
    }

    private static String getParam(String key) {
        String value = paramMap.get(key);
        return value == null ? "" : value;
    }

    public static boolean isNativePackage() {
        return getParam("native").equals("1");
    }

    public static boolean isEncrypt() {
        return getParam("encrypt").equals("1");
    }

    public static boolean hasSdk() {
        return getParam("hasSdk").equals("1");
    }

    /**
     * Version of the game bundled in the assets.
     */
    public static int getInitNativeVersion() {
        return Integer.parseInt(getParam("nativeVersion"));
    }

    public static String getChannelKey() {
        return getParam("channel");
    }

    public static String getStaticUrl() {
        return getParam("staticUrl");
    }

    public static String getCdnUrl() {
        return getParam("cdnUrl");
    }

    public static String getTestGameUrl() {
        return getParam("testGameUrl");
    }

    /**
     * The channel data from the static server.
     */
    public static void setInitDatas(JSONObject datas) {
        initDatas = datas;
    }

    public static String getInitDatas() {
        return initDatas.toString();
    }

    /**
     * The game version named by the channel data.
     */
    public static int getVersion() {
        return initDatas.optInt("version");
    }

    /**
     * A native package starts the unpacked game; otherwise the channel data names the game URL.
     */
    public static String getGameUrl() {
        if (isNativePackage()) {
            return "file://" + gamePath + "/index.js";
        }
        return initDatas.optString("gameUrl");
    }

    public static void setShieldResMap(Map map) {
        shieldResMap = map;
    }

    public static void dispEvent(MessageEvent.EventType eventType) {
        dispEvent(eventType, "");
    }

    public static void dispEvent(MessageEvent.EventType eventType, String msg) {
        EventBus.getDefault().post(new MessageEvent(eventType, msg));
    }
}
