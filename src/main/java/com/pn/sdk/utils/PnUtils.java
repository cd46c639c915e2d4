/*
 * Activity helpers: an exit confirmation dialog, opening a url inside the app or in a browser,
 * checking whether a package is installed, and the FileProvider authority name.
 */
package com.pn.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;

public class PnUtils {
    private static final String TAG = "PnSDK PnUtils";

    /**
     * Asks whether to leave the game; yes closes every activity of the app.
     */
    public static void isExitGame(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PnLog.d(TAG, "exit game");
                        // finishAffinity finishes this activity and the activities below it in the
                        // task that share its affinity.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * inApp opens the url in PnMainActivity's web page, else in the browser.
     */
    public static void startUrlByBrowser(Activity activity, String url, boolean inApp) {
        PnLog.d(TAG, "startUrlByBrowser: " + url + " inApp: " + inApp);
        Intent intent;
        if (inApp) {
            // PnMainActivity chooses the open-url page from TYPE_OPEN_URL and passes on the url
            // extra.
            intent = new Intent(activity, PnMainActivity.class);
            intent.putExtra("type", PnMainActivity.TYPE_OPEN_URL);
            intent.putExtra("url", url);
        } else {
            // startActivity throws ActivityNotFoundException when no app can handle the url.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        activity.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic information only; NameNotFoundException means the package is
            // not visible as installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The FileProvider authority the manifest declares.
     */
    public static String getFileproviderAuthorities() {
        // For a package com.example.game this gives "com.example.game.fileprovider".
        return PnApplication.mPnApplication.getPackageName() + ".fileprovider";
    }
}
