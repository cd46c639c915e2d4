/*
 * Keeps the running Application in mPnApplication for the SDK's broadcasts, preferences and
 * assets.
 */
package com.pn.sdk.application;

import android.app.Application;

public class PnApplication extends Application {

    public static PnApplication mPnApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mPnApplication = this;
    }
}
