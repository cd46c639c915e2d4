package com.raldeto.king;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity for connectivity changes: a lost network brings up the settings dialog.
 */
public class GkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity activity = JSBridge.mMainActivity;
        if (activity != null && !activity.isOpenNetwork(context)) {
            activity.settingNetwork(activity, 0);
        }
    }
}
