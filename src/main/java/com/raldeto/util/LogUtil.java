package com.raldeto.util;

import android.util.Log;

import com.zensavex.game.and.lily.BuildConfig;

public class LogUtil {
    private static final String TAG = "GkLog";

    /**
     * Debug builds log from the start; the channel data's other.log switches it later.
     */
    public static boolean isOpenLog = BuildConfig.DEBUG;

    public static void info(String msg) {
        if (isOpenLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
