package com.raldeto.king;

import android.app.Activity;

import com.raldeto.util.CommonUtil;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Answers what the engine asks of the app.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    public RuntimeProxy(Activity activity) {
    }

    /**
     * "CacheDir" is the game folder; other keys have no value here.
     */
    @Override
    public Object laya_get_value(String key) {
        if (key.equals("CacheDir")) {
            return CommonUtil.gamePath;
        }
        return null;
    }
}
