// Stand-in for the native crypt library "common-sdk": copies assets synchronously, decodes nothing.
package com.common.crypt.moudle;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CryptInterface {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void copyAssetsFile(String asset, String outPath, CryptCallBack cb) {
        try {
            copy(asset, new File(outPath));
            cb.progress(100);
            cb.callback(0, null);
        } catch (IOException e) {
            cb.callback(1, e);
        }
    }

    public static void copyAssetsFilesFromDir(String assetDir, String outDir, CryptCallBack cb) {
        try {
            List<String> files = new ArrayList<>();
            listFiles(assetDir, "", files);
            for (int i = 0; i < files.size(); i++) {
                copy(assetDir + files.get(i), new File(outDir + files.get(i)));
                cb.progress((i + 1) * 100 / files.size());
            }
            cb.callback(0, null);
        } catch (IOException e) {
            cb.callback(1, e);
        }
    }

    /** No decoder here: the bytes are copied unchanged. */
    public static void decodeAssetsFile(String asset, String outPath, CryptCallBack cb) {
        copyAssetsFile(asset, outPath, cb);
    }

    /** No decoder here: the bytes are copied unchanged. */
    public static void decodeAssetsFilesFromDir(String assetDir, String outDir, CryptCallBack cb) {
        copyAssetsFilesFromDir(assetDir, outDir, cb);
    }

    /** Adds the paths (relative to dir, each starting with "/") of every file under dir + rel. */
    private static void listFiles(String dir, String rel, List<String> out) throws IOException {
        String[] names = context.getAssets().list(dir + rel);
        if (names.length == 0) {
            out.add(rel);
            return;
        }
        for (String name : names) {
            listFiles(dir, rel + "/" + name, out);
        }
    }

    private static void copy(String asset, File out) throws IOException {
        out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
    }
}
