/*
 * Fetches a URL either into a string, with one try or up to three, or into a file. All paths share
 * open, which treats any status but 200 as an IOException, and copy, which streams the body in 8
 * KB chunks.
 */
package com.raldeto.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET requests: callers run them on a worker thread.
 */
public class HttpUtil {
    private static final int MAX_TRIES = 3;
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Tries made so far by the current reqStaticUrl request.
     */
    public static int retryTimes = 0;

    public interface HttpListener {
        void onListener(String data);

        void onFailed(String error);
    }

    /**
     * Makes one try. The listener is called on the caller's thread, and onFailed gets the
     * exception message.
     */
    public static void reqHttp(String url, HttpListener listener) {
        String data;
        try {
            data = get(url);
        } catch (IOException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        listener.onListener(data);
    }

    /**
     * Like reqHttp, but tries up to MAX_TRIES times before onFailed.
     */
    public static void reqStaticUrl(String url, HttpListener listener) {
        String error = null;
        // Reset on every call, so it reads 1 to 3 during and after a request.
        retryTimes = 0;
        while (retryTimes < MAX_TRIES) {
            retryTimes++;
            String data;
            try {
                data = get(url);
            } catch (IOException e) {
                LogUtil.info("reqStaticUrl try " + retryTimes + " failed: " + e.getMessage());
                error = e.getMessage();
                // After three failures, onFailed gets the message of the last one. A success on
                // the second try calls onListener once and leaves retryTimes at 2.
                continue;
            }
            listener.onListener(data);
            return;
        }
        listener.onFailed(error);
    }

    /**
     * Saves the body of url as file, making its folders.
     */
    public static void download(String url, File file) throws IOException {
        // The connection is opened and checked first, so a non-200 answer throws before any file
        // is created.
        HttpURLConnection conn = open(url);
        file.getParentFile().mkdirs();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            copy(in, out);
        }
        return out.toString("UTF-8");
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // getResponseCode sends the request, so the timeouts must be set before this line.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
