// Stand-in for the Facebook SDK: app events are logged (tag "AppEventsLogger"), not sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;

public class AppEventsLogger {
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId, AccessToken accessToken) {
        return new AppEventsLogger(appId);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", appId + " " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i("AppEventsLogger", appId + " " + eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Parameters are dropped here; the SDK logs them with the event.
        logEvent(eventName, valueToSum);
    }
}
