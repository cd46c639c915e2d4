/*
 * Tests the game shell against the stub server through TestHost: unpacking, must-download
 * resources, channel-data failures, lifecycle forwarding, domain switching, background downloads,
 * the values the game reads, and several game calls. State carries over from one launch to the
 * next through files in the app's files directory (param.conf, gk_nativeVersion.conf,
 * gk_downloaded.conf). Some tests write these files to force a case, and the results are compared
 * with the stub server's copies under stubs/server. tearDown closes the last launch so receivers
 * and subscriptions do not leak into the next test.
 */
package com.raldeto.king;

import static com.raldeto.king.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldeto.ExitCheck;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.HttpUtil;
import com.raldeto.util.ImmersiveModeUtil;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolSdkCallBackListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The game shell: unpack, channel data, update check, game start, domain switch and the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * A path on the stub server's host and port. Used as staticUrl it yields channel data without
     * "other"; used as cdnUrl it yields a version list with a non-integer version.
     */
    private static final String BROKEN = "http://127.0.0.1:18080/broken";
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @After
    public void tearDown() {
        TestHost.close();
    }

    private static MainActivity start() {
        MainActivity activity = TestHost.launch();
        TestHost.waitFor("the game", () -> TestHost.gameShown(activity));
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing file reads as "", so a comparison with an absent file compares empty text instead
     * of throwing.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private void write(String name, String text) throws Exception {
        Files.writeString(new File(files, name).toPath(), text);
    }

    /**
     * Reads a value from the bundled param.conf asset, not from the copy in the files directory.
     */
    private static String param(String key) throws Exception {
        Properties props = new Properties();
        props.load(RuntimeEnvironment.getApplication().getAssets().open("param.conf"));
        return props.getProperty(key);
    }

    /**
     * Null while no alert dialog has been shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void unpacksOnFirstLaunchDownloadsMustResourcesAndSkipsBothWhenUpToDate() throws Exception {
        // Stopping and restarting during loading checks that the game still appears after the user
        // leaves and comes back mid-start.
        MainActivity activity = TestHost.launch();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        TestHost.waitFor("the game after leaving the app and coming back", () -> TestHost.gameShown(activity));
        String unpacked = activity.getString(R.string.gk_extract, 100), update = activity.getString(R.string.gk_update_res);
        File mainJson = new File(files, "game/resource/ui/main.json");
        assertTrue(TestHost.splashTexts.containsAll(Arrays.asList(unpacked, update)));
        assertTrue(new File(files, "game/index.js").isFile());
        // main.json must match the copy in CDN version 2, so the must-download resource was
        // fetched, and version "2" was recorded.
        assertEquals(read(new File("stubs/server/cdn/2/resource/ui/main.json")), read(mainJson));
        assertTrue(logs("GkLog").contains("progressPercent:100%"));
        assertEquals("2", read(new File(files, "gk_nativeVersion.conf")));
        TestHost.close();

        // A second launch with the recorded version already current neither unpacks nor updates.
        start();
        assertFalse(TestHost.splashTexts.contains(unpacked));
        assertFalse(TestHost.splashTexts.contains(update));
        TestHost.close();

        // With the recorded version set to 0 and a downloaded list claiming
        // 2/resource/ui/main.json, the next start unpacks again but skips the update. That leaves
        // main.json at bundled version 1 and param.conf back to the bundled text.
        String bundled = read(new File("src/main/assets/param.conf"));
        write("param.conf", bundled.replace("nativeVersion=1", "nativeVersion=0"));
        write("gk_nativeVersion.conf", "0");
        write("gk_downloaded.conf", "2/resource/ui/main.json;");
        start();
        assertTrue(TestHost.splashTexts.contains(unpacked));
        assertFalse(TestHost.splashTexts.contains(update));
        assertTrue(read(mainJson).contains("\"version\":1"));
        assertEquals(1, CommonUtil.getInitNativeVersion());
        assertEquals(bundled, read(new File(files, "param.conf")));
    }

    @Test
    public void channelDataFailureShowsTheNetworkDialogWhoseButtonEndsTheAppAndBadVersionDataATip() throws Exception {
        String bundled = read(new File("src/main/assets/param.conf"));
        // Appending /none to staticUrl makes the channel-data fetch fail, which is expected after
        // 3 retries. The splash ends on the reload text and the recorded version stays "1".
        write("param.conf", bundled.replace("staticUrl=" + param("staticUrl"), "staticUrl=" + param("staticUrl") + "/none"));
        MainActivity activity = TestHost.launch();
        TestHost.waitFor("the network dialog", () -> dialog() != null);
        assertEquals("网络异常，请稍后重试", shadowOf(dialog()).getMessage().toString());
        assertEquals(3, HttpUtil.retryTimes);
        assertEquals(activity.getString(R.string.gk_reload_channel),
                TestHost.splashTexts.get(TestHost.splashTexts.size() - 1));
        assertEquals("1", read(new File(files, "gk_nativeVersion.conf")));
        assertTrue(MainActivity.mSplashDialog.isShowing());
        GkPlatform.getInstance().removeLoadingView();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        // ExitCheck turns the System.exit triggered by the dialog's positive button into a true
        // result instead of ending the test JVM.
        assertTrue(ExitCheck.exits(() -> {
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        TestHost.close();
        // Keeping the old dialog lets the next wait detect that a new one appeared.
        AlertDialog failed = dialog();
        write("param.conf", bundled.replace("staticUrl=" + param("staticUrl"), "staticUrl=" + BROKEN));
        TestHost.launch();
        TestHost.waitFor("the network dialog for channel data without \"other\"", () -> dialog() != failed);
        TestHost.close();
        write("param.conf", bundled.replace("cdnUrl=" + param("cdnUrl"), "cdnUrl=" + BROKEN));
        TestHost.launch();
        TestHost.waitFor("the tip for a version list with a non-integer version",
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Update check failed: "));
    }

    @Test
    public void gameStartShowsTheEngineAndLifecycleReachesEngineAndSdk() {
        MainActivity activity = start();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        assertEquals("file://" + files + "/game/index.js", ((TextView) TestHost.content(activity)).getText().toString());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // The passport receiver exists while the activity lives and is gone after close().
        Intent passport = new Intent("PnSDKPassportNotification");
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(passport).isEmpty());
        TestHost.close();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(passport).isEmpty());
        // The first GameEngine entry is skipped. Then come the pause and resume from
        // instrumentation and the pause and destroy from close(), under the names the engine logs.
        List<String> engine = logs("GameEngine");
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestory"), engine.subList(1, engine.size()));
    }

    @Test
    public void domainSwitchFetchesFromTheNewDomainAndTheNextStartReadsIt() throws Exception {
        start();
        Field field = PoolProxy.class.getDeclaredField("callBackListener");
        field.setAccessible(true);
        ((PoolSdkCallBackListener) field.get(PoolProxyChannel.getInstance())).poolSdkCallBack(1111, "127.0.0.1:18080/mirror");
        TestHost.waitFor("the game again from the new domain", () -> logs("GameEngine").size() == 2
                && read(new File(files, "param.conf")).contains("\nstaticUrl=http://127.0.0.1:18080/mirror\n"));
        // initData now serves the mirror's channel.json, proving later fetches use the new domain.
        GkPlatform.getInstance().initData();
        JSONObject mirror = new JSONObject(read(new File("stubs/server/mirror/client/lily/channel.json")));
        assertEquals("JSBridge.initData(" + mirror + ")", TestHost.lastScript());
        TestHost.close();
        // A fresh start reads the saved staticUrl from param.conf.
        start();
        assertEquals("http://127.0.0.1:18080/mirror", CommonUtil.getStaticUrl());
    }

    @Test
    public void gameResourceListsDownloadInTheBackground() {
        start();
        GkPlatform platform = GkPlatform.getInstance();
        String map1 = "\"resource/map/map1.json\"", map2 = "\"resource/map/map2.json\"";
        // The need list holds version/path entries, each ended by ';'. isFileExist takes a quoted
        // path and answers 0 or 1.
        TestHost.waitFor("the need list of the update check", () -> platform.getNeedDownloadContent()
                .equals("1/resource/map/map1.json;2/resource/map/map2.json;"));
        assertEquals(0, platform.isFileExist(map2));
        // advanceDownload fetches only the named file and leaves map1 missing until updateResList
        // fetches the rest of the list.
        platform.advanceDownload(map2);
        TestHost.waitFor("map2", () -> platform.isFileExist(map2) == 1);
        assertEquals(0, platform.isFileExist(map1));
        assertFalse(new File(files, "game/resource/map/map1.json").exists());
        platform.updateResList();
        TestHost.waitFor("map1", () -> platform.isFileExist(map1) == 1);
        assertEquals("", platform.getNeedDownloadContent());
        // Each file must equal the CDN copy from its own version directory: map2 from 2 and map1
        // from 1.
        assertEquals(read(new File("stubs/server/cdn/2/resource/map/map2.json")),
                read(new File(files, "game/resource/map/map2.json")));
        assertEquals(read(new File("stubs/server/cdn/1/resource/map/map1.json")),
                read(new File(files, "game/resource/map/map1.json")));
    }

    @Test
    public void initDataAndDeviceValuesReachTheGame() throws Exception {
        MainActivity activity = start();
        GkPlatform platform = GkPlatform.getInstance();
        platform.initData();
        JSONObject channel = new JSONObject(read(new File("stubs/server/static/client/lily/channel.json")));
        assertEquals("JSBridge.initData(" + channel + ")", TestHost.lastScript());
        // getInitValueByKey takes the key in quotes, as the game passes it.
        assertEquals(Build.BRAND, platform.getInitValueByKey("\"brand\""));
        assertEquals(Build.BRAND, platform.getDeviceBrand());
        assertEquals(Build.MODEL, platform.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, platform.getDeviceSysVer());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The resolution is width, then "x", then height, in pixels; for 1080 by 1920 that is
        // "1080x1920".
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, platform.getDeviceResolution());
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is reported to the game as "".
        assertEquals(androidId == null ? "" : androidId, platform.getDeviceId());
    }

    @Test
    public void gameCallsLogJoinTheQqGroupOpenTheTestUrlAndReload() throws Exception {
        MainActivity activity = start();
        GkPlatform platform = GkPlatform.getInstance();
        platform.printLog("hello");
        assertEquals("printTSLog...hello", logs("GkLog").get(logs("GkLog").size() - 1));

        // With activity checking on, an intent that no activity resolves cannot be started, so
        // joinQQGroup returns false. It returns true once a QQ activity handling VIEW with the
        // mqqopensdkapi scheme is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(platform.joinQQGroup("k1"));
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
        assertTrue(platform.joinQQGroup("k1"));
        // The key goes into the URL encoded, so "k=k1" appears as "k%3Dk1".
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dk1"));

        platform.openTestGameUrl();
        idle();
        // The test URL from param.conf is loaded into a WebView that replaces the engine view.
        assertEquals(param("testGameUrl"), shadowOf((WebView) TestHost.content(activity)).getLastLoadedUrl());

        platform.reloadGame();
        // Reloading starts a new MainActivity, which JSBridge.mMainActivity then points to.
        TestHost.waitFor("the restarted game",
                () -> JSBridge.mMainActivity != activity && TestHost.gameShown(JSBridge.mMainActivity));
    }

    @Test
    public void lostConnectivityAsksToOpenTheNetworkSettings() {
        MainActivity activity = start();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A connectivity change with a network still active shows no dialog. Only a null active
        // network brings up the dialog.
        activity.sendBroadcast(change);
        idle();
        assertNull(dialog());
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(change);
        idle();
        AlertDialog yes = dialog();
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        // The positive button opens the wireless settings for a result with request code 0.
        assertEquals(0, settings.requestCode);
        activity.sendBroadcast(change);
        idle();
        // A further loss shows a new dialog, and its negative button finishes the activity.
        assertNotSame(yes, dialog());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void immersiveModeHidesTheBarsAgainAfterAVisibilityChange() {
        View view = new View(RuntimeEnvironment.getApplication());
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        ImmersiveModeUtil.setImmersiveMode(view);
        assertEquals(flags, view.getSystemUiVisibility());
        view.setSystemUiVisibility(0);
        // After something clears the flags and a visibility change is dispatched, the helper's
        // listener sets all six flags again.
        view.dispatchSystemUiVisibilityChanged(0);
        assertEquals(flags, view.getSystemUiVisibility());
    }
}
