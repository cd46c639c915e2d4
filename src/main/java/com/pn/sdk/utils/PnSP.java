/*
 * Stores SDK state in the private "pnsdk" SharedPreferences. get and put choose int, boolean or
 * string access from the runtime type of the default or the value. For example, get("age", 0)
 * returns an Integer, and get("jwt", "") returns a String.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

/**
 * The SDK's SharedPreferences. Values are String, Integer or Boolean; get reads the type of its
 * default.
 */
public class PnSP {
    private static final String SP_NAME = "pnsdk";

    private static SharedPreferences getSP() {
        return PnApplication.mPnApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSP();
        // Reading a key stored with a different type throws ClassCastException from
        // SharedPreferences.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null default also reaches getString.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSP().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates memory immediately and writes to disk later, so a get right after a put
        // already sees the new value.
        editor.apply();
    }

    public static void remove(String key) {
        getSP().edit().remove(key).apply();
    }
}
