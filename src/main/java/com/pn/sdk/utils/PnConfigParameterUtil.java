/*
 * Loads pnsdk_config.properties from the assets the first time getConfig is called, then answers
 * every key from memory.
 */
package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's config file in assets once.
 */
public class PnConfigParameterUtil {
    private static final String TAG = "PnSDK PnConfigParameterUtil";
    private static final String CONFIG_FILE = "pnsdk/pnsdk_config.properties";
    private static Properties properties;

    /**
     * Null when the key is not in the file.
     */
    public static String getConfig(String key) {
        // If reading fails, properties stays empty and is never reloaded, so every key returns
        // null.
        if (properties == null) {
            properties = new Properties();
            try {
                // Needs PnApplication to have been created already.
                InputStream is = PnApplication.mPnApplication.getAssets().open(CONFIG_FILE);
                properties.load(is);
                is.close();
            } catch (IOException e) {
                PnLog.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            }
        }
        return properties.getProperty(key);
    }
}
