package com.pn.sdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.pn.sdk.application.PnApplication;

public class PnMessage {

    /**
     * Shows the string resource named by key, or the key's own text when there is none. An empty
     * key shows nothing.
     */
    public static void showMessageTranslate(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int id = PnHelper.getIdentifier(key, "string");
        String text = id != 0 ? PnApplication.mPnApplication.getString(id) : key;
        Toast.makeText(PnApplication.mPnApplication, text, Toast.LENGTH_SHORT).show();
    }
}
