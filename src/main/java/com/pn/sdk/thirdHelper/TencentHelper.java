package com.pn.sdk.thirdHelper;

import android.content.Intent;

import com.pn.sdk.utils.PnLog;

/**
 * QQ sign-in is not in this build (the SDK config names no qq_appid), so results are only logged.
 */
public class TencentHelper {
    private static final String TAG = "PnSDK TencentHelper";

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PnLog.d(TAG, "onActivityResult(),requestCode:" + requestCode + " resultCode:" + resultCode);
    }
}
