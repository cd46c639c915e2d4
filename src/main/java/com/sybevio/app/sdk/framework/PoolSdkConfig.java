package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The aggregator's settings, read from assets/poolsdk.properties.
 */
public class PoolSdkConfig {
    private static final String CONFIG_FILE = "poolsdk.properties";
    private static Properties config;

    /**
     * Reads the config file the first time; later calls keep what was read.
     */
    static void init(Context context) {
        if (config != null) {
            return;
        }
        Properties props = new Properties();
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
            props.load(reader);
            reader.close();
        } catch (Exception e) {
            PoolSdkLog.logError("read " + CONFIG_FILE + " failed: " + e);
        }
        config = props;
    }

    /**
     * Returns null for an unknown key, or before the SDK is initialized.
     */
    public static String getConfigByKey(String key) {
        return config == null ? null : config.getProperty(key);
    }
}
