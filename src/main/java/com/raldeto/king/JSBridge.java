/*
 * Static bridge the game uses to reach the activity and to call back into the engine.
 */
package com.raldeto.king;

import layaair.game.browser.ConchJNI;

public class JSBridge {
    public static MainActivity mMainActivity = null;

    public static void hideSplash() {
        // The dismissal is posted to the UI thread, and mMainActivity and
        // MainActivity.mSplashDialog must both be set before this call.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }

    /**
     * Runs the script in the game's engine.
     */
    public static void callJs(String script) {
        ConchJNI.RunJS(script);
    }
}
