package com.pn.sdk.utils;

import android.text.TextUtils;

import com.pn.sdk.application.PnApplication;

public class PnHelper {

    /**
     * 0 when the app has no resource of that name and type.
     */
    public static int getIdentifier(String name, String type) {
        return PnApplication.mPnApplication.getResources().getIdentifier(name, type, PnApplication.mPnApplication.getPackageName());
    }

    /**
     * QQ sign-in is on only when the SDK config names a qq_appid.
     */
    public static boolean hasTencent() {
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("qq_appid"));
    }
}
