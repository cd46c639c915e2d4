/*
 * Declares the hooks an implementer receives from a host Activity: one method for each lifecycle
 * step (create, start, resume, pause, stop, destroy, restart), plus new intents, saved and
 * restored state, permission results, key events, configuration, window focus and attribute
 * changes, and activity results.
 */
package com.raldeto.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public interface IGkActivity {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onRestoreInstanceState(Bundle bundle);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
