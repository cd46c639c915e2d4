package com.raldeto.util;

import com.raldeto.king.GkApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records kept in the app's files folder. Lists are items joined by separator, each ending with it.
 */
public class FileUtil {
    public static final String separator = ";";

    private static final String NATIVE_VERSION_FILE = "gk_nativeVersion.conf";
    private static final String NEED_DOWNLOAD_FILE = "gk_needDownload.conf";
    private static final String DOWNLOADED_FILE = "gk_downloaded.conf";
    private static final String MUST_RES_FILE = "gk_mustRes.conf";

    /**
     * The version of the game in the files folder, -1 before the first unpack.
     */
    public static int getNativeVersion() {
        String version = read(filesFile(NATIVE_VERSION_FILE)).trim();
        return version.equals("") ? -1 : Integer.parseInt(version);
    }

    public static void writeNativeVersion(int version) {
        write(filesFile(NATIVE_VERSION_FILE), String.valueOf(version), false);
    }

    /**
     * Resources the game may use that are not downloaded yet, as "ver/name;" items.
     */
    public static String getNeedDownloadContent() {
        return read(filesFile(NEED_DOWNLOAD_FILE));
    }

    public static void writeNeedDownloadContent(String content) {
        write(filesFile(NEED_DOWNLOAD_FILE), content, false);
    }

    /**
     * Must-download items already downloaded by the update under way.
     */
    public static String getMustDownloadContent() {
        return read(filesFile(DOWNLOADED_FILE));
    }

    public static void appendDownloadedContent(String resItem) {
        write(filesFile(DOWNLOADED_FILE), resItem + separator, true);
    }

    public static void clearDownloadedContent() {
        write(filesFile(DOWNLOADED_FILE), "", false);
    }

    /**
     * Name prefixes of the resources the game must have before it starts, from the game folder.
     */
    public static String[] getMustResContentList() {
        String content = read(new File(CommonUtil.gamePath, MUST_RES_FILE)).trim();
        // "".split gives [""], a prefix of every name
        return content.equals("") ? new String[0] : content.split(separator);
    }

    private static File filesFile(String name) {
        return new File(GkApplication.getContext().getFilesDir(), name);
    }

    /**
     * The file's text, "" when it is missing.
     */
    private static String read(File file) {
        if (!file.exists()) {
            return "";
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            LogUtil.error(e.getMessage());
            return "";
        }
    }

    /**
     * A whole rewrite goes through a temporary file, so a reader on another thread (the game asking
     * isFileExist while a download updates the need list) never sees the file half written.
     */
    private static void write(File file, String content, boolean append) {
        File target = append ? file : new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(target, append)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.error(e.getMessage());
            return;
        }
        if (!append) {
            target.renameTo(file);
        }
    }
}
