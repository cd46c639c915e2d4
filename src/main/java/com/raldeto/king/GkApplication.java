/*
 * Keeps the application context in a static field so helpers that have no context, such as
 * FileUtil, can reach it.
 */
package com.raldeto.king;

import android.content.Context;

import com.pn.sdk.application.PnApplication;

public class GkApplication extends PnApplication {
    /**
     * Null until onCreate has run.
     */
    private static Context context = null;

    @Override
    public void onCreate() {
        // PnApplication sets mPnApplication, which the publisher SDK reads.
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
