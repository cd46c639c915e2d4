package com.pn.sdk.thirdHelper;

import android.app.Activity;

import com.pn.sdk.utils.PnLog;

public class DataHelper {
    private static final String TAG = "PnSDK DataHelper";

    /**
     * Reports the registration and closes the sign-in page.
     */
    public static void didSignIn(Activity activity) {
        PnLog.d(TAG, "didSignIn");
        FacebookHelper.getInstance().completedRegistration();
        activity.finish();
    }
}
