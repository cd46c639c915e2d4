package com.sybevio.app.sdk.framework;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Talks to the aggregator's server. Call it off the main thread.
 */
final class PoolHttp {
    private PoolHttp() {
    }

    /**
     * Posts the body as JSON and returns the answer's "data". An answer with a non-zero "code"
     * throws with the answer's "msg".
     */
    static JSONObject post(String url, JSONObject body) throws Exception {
        PoolSdkLog.logInfo("post " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("code", -1) != 0) {
                throw new Exception(answer.optString("msg"));
            }
            return answer.getJSONObject("data");
        } finally {
            conn.disconnect();
        }
    }
}
