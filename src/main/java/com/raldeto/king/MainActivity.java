/*
 * Runs the launcher screen of a game app: it shows a splash dialog, loads a key/value config,
 * unpacks the bundled game files on first launch or when the bundled version is newer, fetches
 * channel data over HTTP, then checks for updates or starts the game engine. Control runs from
 * onCreate to loadParamCfg and initGame, then to initSdk, either directly or from the unpack
 * callback. Later steps come from network callbacks and EventBus messages. Because startGame posts
 * message 0 to handler, initEngine runs on the main thread even when called from a network thread.
 * The isLoad flag decides whether lifecycle calls also reach the engine, and every lifecycle
 * callback is passed on to GkSdk.
 */
package com.raldeto.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.crypt.moudle.CryptCallBack;
import com.common.crypt.moudle.CryptInterface;
import com.raldeto.mgr.DownloadMgr;
import com.raldeto.sdk.GkSdk;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.HttpUtil;
import com.raldeto.util.LogUtil;
import com.raldeto.util.SdkUtil;
import com.raldeto.util.UpdateUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = MainActivity.class.getSimpleName();

    private WebView webView = null;
    private RelativeLayout rlLoadingParent = null, rlLoading = null, rlProgressParent = null, rlProgress = null;
    private TextView tvProgressTips = null;
    private ImageView ivProgress = null;
    private TextView tvProgress = null;
    private Handler handler = null;
    private View mainView = null;
    private TextView tvTips = null;

    public enum LoadingState {
        UNZIP,
        LOAD_CHANNEL,
        RELOAD_CHANNEL,
        CHECK_UPDATE,
        UPDATE_RES,
        LOAD_GAME
    }

    /**
     * Only written by refreshLoadingState. The splash screen itself is driven by the integer
     * indexes passed to setLoadingState, which match the positions in this enum.
     */
    private LoadingState currentLoadingState = LoadingState.UNZIP;

    private GkBroadcastReceiver myReceiver = null;
    /**
     * Installed resource version as read through FileUtil. The value -1 means no version has been
     * recorded yet. It is set again after unpacking and is compared with the server version in
     * requestGameData.
     */
    private int nativeVersion = 0;
    /**
     * Static so that removeLoadingView and other code can reach the splash without an instance. It
     * is null until onCreate has run.
     */
    public static SplashDialog mSplashDialog;
    /**
     * paramPath is filled in by loadParamCfg and later rewritten by updateStaticUrl. gamePath is
     * set only for native packages. If innerGameUrl is non-empty, initSdk skips platform init and
     * starts the game directly.
     */
    private String gameResName = "game", gamePath = "", paramPath = "",
            paramCfgName = "param.conf", innerGameUrl = "";
    /**
     * Becomes true once initEngine has created mPlugin. Until then, onPause, onResume and
     * onDestroy must not touch the engine.
     */
    private boolean isLoad = false;

    //layaair engine
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;

    static {
        // Runs once, when the class is loaded, so the native library is present before any
        // instance calls into the crypt or engine code.
        System.loadLibrary("common-sdk");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before loadParamCfg at the end of this method, which copies assets through
        // CryptInterface.
        CryptInterface.init(this.getApplication());

        //注册eventBus
        EventBus.getDefault().register(this);

        LogUtil.info("Build.VERSION：" + Build.VERSION.SDK_INT);
        //检测是否有刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();

            // Posting waits until the decor view is attached. Before that, getRootWindowInsets
            // returns null and the cutout cannot be read.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        //需要考虑横屏模式的情况，具体取决于 DisplayCutout 的bound
                        CommonUtil.safeInsetTop = displayCutout.getSafeInsetTop();
                    } else {
                        LogUtil.info("无刘海");
                    }
                }
            });
        }

        // A no-arg Handler is bound to the looper of the thread that creates it, here the main
        // thread. So what=0, sent by startGame from any thread, makes initEngine run on the UI
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    initEngine();
                }
            }
        };

        JSBridge.mMainActivity = this;
        webView = new WebView(this);

        // getIdentifier looks the style up by name at runtime and returns 0 if it is absent.
        int splashId = getResources().getIdentifier("Splash", "style", getPackageName());
        mSplashDialog = new SplashDialog(this, splashId);

        mSplashDialog.showSplash();

        // Starts the chain loadParamCfg, initGame, initSdk. The splash must already exist, because
        // unpack progress is sent to its handler.
        loadParamCfg();
    }

    public static void removeLoadingView() {
        // Needs onCreate to have run first, since mSplashDialog is null before that.
        mSplashDialog.dismiss();
    }

    /**
     * Order matters: the proxy and options must be set before game_plugin_init, and only then does
     * the engine's view replace the splash content. isLoad is set last, so lifecycle forwarding
     * starts only once the engine exists.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);

        ((GameEngine) mPlugin).game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", CommonUtil.getGameUrl());
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }

    public boolean isOpenNetwork(Context context) {
        // When the engine config turns the network check off, this reports connected without
        // asking the system.
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network counts as open only if one is active, available and connected.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The context is cast to Activity, so it must be one. Choosing "no" finishes that activity.
     */
    public void settingNetwork(final Context context, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    // SDK levels above 10 use the public wireless-settings action. Older ones open
                    // the settings component by its explicit class name.
                    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent = new Intent();
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Reads param.conf from the files folder, so a staticUrl rewritten by updateStaticUrl is kept.
     * The copy is taken afresh from assets when it is missing or when the bundled nativeVersion is
     * higher than its own (an app update). If a file is missing or unreadable, the map is left
     * empty or partly filled, is still stored, and startup goes on.
     */
    private void loadParamCfg() {
        // Filled even when reading fails partway, so CommonUtil always gets a map, possibly an
        // empty one.
        Map paramMap = new HashMap();
        paramPath = getFilesDir() + File.separator + paramCfgName;
        try {
            Properties props = new Properties();
            InputStreamReader inputStream = new InputStreamReader(getAssets().open(paramCfgName), "UTF-8");//或者其他编码方式
            props.load(inputStream);
            inputStream.close();
            Properties copy = new Properties();
            if (new File(paramPath).exists()) {
                InputStreamReader copyStream = new InputStreamReader(new FileInputStream(paramPath), "UTF-8");
                copy.load(copyStream);
                copyStream.close();
            }
            // An empty copy short-circuits the check, so its nativeVersion is never parsed.
            // Example: bundled nativeVersion 5 and copy 4 means the copy is replaced and the
            // bundled props are used in this run. With bundled 4 and copy 4, the copy's values are
            // kept. A missing or non-numeric nativeVersion throws, and the catch leaves the map
            // empty.
            if (copy.isEmpty() || Integer.parseInt(props.getProperty("nativeVersion").trim())
                    > Integer.parseInt(copy.getProperty("nativeVersion").trim())) {
                // The copy finishes through an ignored callback, so the bundled props, not the new
                // file, feed the map below.
                CryptInterface.copyAssetsFile(paramCfgName, paramPath, new CryptCallBack() {
                    @Override
                    public void callback(int errorCode, Object obj) {
                    }
                });
            } else {
                props = copy;
            }
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys are trimmed, so two raw keys can become the same key. The first one met
                // wins.
                if (!paramMap.containsKey(key)) {
                    paramMap.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        CommonUtil.setParamMap(paramMap);

        LogUtil.info("loadParamCfg: " + paramMap);

        // Runs whether or not the config loaded, so startup never stops here.
        initGame();
    }

    private void initGame() {
        boolean isNativeApk = CommonUtil.isNativePackage();
        if (isNativeApk) {
            gamePath = getFilesDir() + File.separator + gameResName;
            CommonUtil.gamePath = gamePath;
            nativeVersion = FileUtil.getNativeVersion();
            int initNativeVersion = CommonUtil.getInitNativeVersion();
            // Example: no stored version (-1) is a first launch. Stored 3 with bundled 4 is an
            // update. Stored 4 with bundled 4 goes straight to initSdk.
            boolean isFirstLaunch = nativeVersion == -1;
            boolean needUpdate = initNativeVersion > nativeVersion;
            LogUtil.info("curNativeVersion:" + nativeVersion + " initNativeVersion:" + initNativeVersion);
            if (isFirstLaunch || needUpdate) {
                initGameRes(initNativeVersion);
                // initSdk is then called from the unpack callback instead, so it must not also run
                // here.
                return;
            }
        }
        // Non-native packages skip unpacking altogether.
        initSdk();
    }

    /**
     * 初始化游戏资源
     *
     * @param initVersion
     */
    private void initGameRes(final int initVersion) {
        SdkUtil.trackEventExtra("initGameRes");
        final long currentTime = System.currentTimeMillis();
        // The version is written only when the unpack completes. If it is cut short, the old
        // version stays and the unpack repeats on the next launch.
        CryptCallBack cb = new CryptCallBack() {
            @Override
            public void callback(int errorCode, Object obj) {
                //解压完成回调

                //计算耗时
                long millis = System.currentTimeMillis() - currentTime;
                LogUtil.info("decodeTime:" + millis);

                //写入版本记录
                FileUtil.writeNativeVersion(initVersion);
                nativeVersion = initVersion;
                initSdk();
            }

            @Override
            public void progress(int progress) {
                LogUtil.info("progress:" + progress);
                // The message is obtained from this activity's handler but sent through the splash
                // dialog's handler, which becomes its target. what=1 carries the percentage in
                // obj.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = progress;
                mSplashDialog.mSplashHandler.sendMessage(msg);
            }
        };
        CryptCallBack confCallback = new CryptCallBack() {
            @Override
            public void callback(int errorCode, Object obj) {
            }
        };

        // Handled apart from the game folder, and its callback does nothing, so startup does not
        // wait for it.
        String needDownloadFile = "gk_needDownload.conf";//无需下载文件

        String outputFilePath = getFilesDir() + File.separator + needDownloadFile;
        boolean isEncrypt = CommonUtil.isEncrypt();
        LogUtil.info("isEncrypt:" + isEncrypt);
        boolean isNativeApk = CommonUtil.isNativePackage();
        if (isNativeApk) {
            // Index 0 is the unzip stage in the splash's ordering.
            setLoadingState(0);
            File gameFile = new File(gamePath);
            if (!gameFile.exists()) {
                gameFile.mkdirs();
            }
            // Encrypted builds decode the assets while copying. Plain builds copy the files as
            // they are. Both write the same two targets.
            if (isEncrypt) {
                CryptInterface.decodeAssetsFile(needDownloadFile, outputFilePath, confCallback);// textFile
                CryptInterface.decodeAssetsFilesFromDir(gameResName, gamePath, cb);//game dir
            } else {
                // gk_needDownload.conf 无需下载文件
                CryptInterface.copyAssetsFile(needDownloadFile, outputFilePath, confCallback);// textFile
                CryptInterface.copyAssetsFilesFromDir(gameResName, gamePath, cb);//game dir
            }
        }
    }

    /**
     * hasSdk is only logged here. The branch depends only on innerGameUrl.
     */
    private void initSdk() {
        boolean hasSdk = CommonUtil.hasSdk();
        LogUtil.info("hasSdk:" + hasSdk);
        // Unlike the no-arg startGame, startGame(String) does not hide the splash through
        // JSBridge.
        if (!innerGameUrl.equals("")) {
            GkPlatform.getInstance().context = this;
            startGame(innerGameUrl);
        } else {
            GkPlatform.getInstance().init(this, webView);
        }
    }

    /**
     * Delivered on the main thread. The subscription lasts from onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        MessageEvent.EventType eventType = messageEvent.getEventType();
        String msg = messageEvent.getEventMsg();
        LogUtil.info("onMessageEvent:" + eventType + " msg:" + msg);
        switch (eventType) {
            // Index 4 is the resource update stage.
            case START_MUST_RES_DOWNLOAD:
                setProgressVisibility(true);
                setLoadingState(4);
                break;
            case MUST_RES_DOWNLOAD_FINISH:
                mustDownloadResFinish();
                break;
            case UPDATE_DOWNLOAD_PROGRESS:
                updateDownloadProgress();
                break;
            case SHOW_TIPS:
                // Last case, so the missing break has no effect.
                showTips(msg);
        }
    }

    private void showTips(final String tips) {
        // Posted to the UI thread so tips can be raised from any thread. It uses the application
        // context rather than this activity.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GkApplication.getContext(), tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoadingState(final int stateIndex) {
        // Callers include HTTP and unpack callbacks, so the splash is refreshed on the UI thread
        // whatever thread calls this.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashDialog.refreshLoadingState(stateIndex);
            }
        });
    }

    private void refreshLoadingState(LoadingState state) {
        currentLoadingState = state;
    }

    private void startTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 180 * 1000);
    }

    /**
     * 请求游戏数据
     * 渠道信息 游戏启动地址
     * 游戏版本号
     * 游戏静态地址
     */
    public void requestGameData(final String domainUrl) {
        // Registers the connectivity receiver once, at the first request. onDestroy removes it.
        SdkUtil.trackEventExtra("reqChannel");
        regReceiver();
        setLoadingState(1);//"加载数据..."
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasSdk = CommonUtil.hasSdk();
                // Builds a static-URL path with a millisecond timestamp as the query, so each
                // request gets a fresh URL.
                String channelName = hasSdk ? CommonUtil.getChannelKey() : "publish";
                String channelUrl = String.format("%s/client/%s/channel.json?%s",
                        CommonUtil.getStaticUrl(), channelName, new Date().getTime());
                // domainUrl must not be null. An empty string means the configured static host is
                // used.
                boolean isSelectDomain = !domainUrl.equals("");
                if (isSelectDomain) {
                    // Keeps only the scheme before "//". Example: static URL scheme//host/path
                    // with domain D gives scheme//D/client/<channel>/channel.json?<ms>, so the old
                    // host and path are both replaced.
                    String[] urlSplit = channelUrl.split("//");
                    channelUrl = String.format("%s//%s/client/%s/channel.json?%s",
                            urlSplit[0], domainUrl, channelName, new Date().getTime());
                }
                HttpUtil.reqStaticUrl(channelUrl, new HttpUtil.HttpListener() {
                    @Override
                    public void onListener(String data) {
                        try {
                            SdkUtil.trackEventExtra("reqChannel_success");
                            JSONObject dataJson = new JSONObject(data);
                            LogUtil.info("channelData:" + data);
                            // Stored before the "other" lookup, so the channel data stays set even
                            // if the later parsing fails.
                            CommonUtil.setInitDatas(dataJson);

                            // getJSONObject throws when "other" is absent. The catch below then
                            // skips every later step of this callback and reports a failed request.
                            JSONObject otherJson = dataJson.getJSONObject("other");
                            if (otherJson.has("log")) {
                                LogUtil.isOpenLog = otherJson.getInt("log") == 1;
                            }

                            boolean isApk = CommonUtil.isNativePackage();
                            if (isApk) {
                                int version = dataJson.getInt("version");
                                LogUtil.info("nativeVersion: " + nativeVersion + " version:" + version);

                                // Index 3 is the update check stage. UpdateUtil compares the
                                // installed version with the server version.
                                setLoadingState(3);
                                UpdateUtil.checkUpdate(nativeVersion, version);//检查更新
                            } else {
                                startGame();
                            }
                            // The new domain is saved to param.conf only after a successful parse,
                            // so a failed domain is not kept for the next launch.
                            if (isSelectDomain) {
                                MainActivity.this.updateStaticUrl(domainUrl);
                            }
                        } catch (JSONException e) {
                            LogUtil.info(e.getMessage());
                            onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        LogUtil.info("retryTimes: " + HttpUtil.retryTimes);
                        // Index 2 is the failed-load state. The dialog is then raised on the UI
                        // thread, since this can run on a worker thread.
                        setLoadingState(2);//加载数据失败处理
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.showDialog();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void updateStaticUrl(String domainUrl) {
        LogUtil.info("domainUrl:" + domainUrl);
        BufferedReader fr = null;
        BufferedWriter bw = null;
        String str = "";
        try {
            // Reads the whole file into memory before writing, because FileWriter truncates the
            // file when it opens.
            fr = new BufferedReader(new FileReader(paramPath));
            String line = "";
            while ((line = fr.readLine()) != null) {
                if (line.startsWith("staticUrl=")) {
                    // Example: staticUrl=scheme//host/path becomes staticUrl=scheme//D, so any
                    // path after the host is dropped. Only the text between the first and second
                    // "=" is read.
                    String oldStaticUrl = line.split("=")[1];
                    String prefixUrl = oldStaticUrl.split("//")[0];
                    String newStaticUrl = String.format("staticUrl=%s//%s", prefixUrl, domainUrl);
                    LogUtil.info("newStaticUrl:" + newStaticUrl);
                    str += newStaticUrl;
                } else {
                    str += line;
                }
                str += "\n";
            }
            fr.close();
            LogUtil.info("paramContent:" + str);
            bw = new BufferedWriter(new FileWriter(paramPath));
            // Drops the trailing newline added after the last line. An empty file gives an empty
            // string, substring then throws, and the catch leaves the file untouched.
            bw.write(str.substring(0, str.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void reqFilterRecord(final int resVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp query gives every request a fresh URL under the resource version
                // folder.
                HttpUtil.reqHttp(CommonUtil.getCdnUrl() + "/" + resVersion + "/filterRecord.json?" + new Date().getTime(), new HttpUtil.HttpListener() {
                    @Override
                    public void onListener(String data) {
                        try {
                            LogUtil.info("reqFilterRecord");
                            JSONObject dataJson = new JSONObject(data);
                            Map shieldResMap = new HashMap();
                            Iterator<String> iterator = dataJson.keys();
                            while (iterator.hasNext()) {
                                String fileName = iterator.next();
                                String backAppVersionStr = dataJson.get(fileName).toString();
                                int backAppVersion = Integer.parseInt(backAppVersionStr);
                                // Example: entry "/a.png": "7" gives the key "7/resource/a.png".
                                // The value 0 is only a marker, since only the keys carry meaning.
                                String shieldPath = backAppVersion + "/resource" + fileName;
                                shieldResMap.put(shieldPath, 0);
                            }
                            // Replaces the whole map in CommonUtil, not merges into it.
                            CommonUtil.setShieldResMap(shieldResMap);
                        } catch (JSONException e) {
                            LogUtil.info(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
        }).start();
    }

    public void reloadGame() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // recreate destroys this instance, and onDestroy unregisters EventBus and the
                // receiver, before a fresh onCreate runs the startup chain again.
                recreate();
            }
        });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("网络异常，请稍后重试")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog cannot be cancelled, so the only way out ends the process.
                        System.exit(0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 开始游戏
     */
    public void startGame() {
        // Hides the splash, marks stage 5 (load game), and leaves engine creation to the
        // main-thread handler.
        JSBridge.hideSplash();
        setLoadingState(5);
        handler.sendEmptyMessage(0);
    }

    public void startGame(String url) {
        setLoadingState(5);
        handler.sendEmptyMessage(0);
    }

    public void openTestGameUrl() {
        this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the current content with the WebView made in onCreate, which
                        // the engine does not use.
                        setContentView(webView);
                        webView.loadUrl(CommonUtil.getTestGameUrl());
                    }
                }
        );
    }

    public void mustDownloadResFinish() {
        // Records the server version as installed, so the next launch compares the bundled version
        // against it.
        FileUtil.writeNativeVersion(CommonUtil.getVersion());
        startGame();
    }

    private void setProgressVisibility(final boolean visible) {
        this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
    }

    /**
     * 更新下载进度
     */
    public void updateDownloadProgress() {
        this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        int downloadCount = DownloadMgr.getInstance().getDownloadCount();
                        int countTotal = DownloadMgr.getInstance().getTotalDownloadCount();
                        // Example: 30 files done out of 120 gives 30 / 120.0 * 100 = 25.0, shown
                        // as "25%".
                        float currentProgress = downloadCount / (countTotal * 1.0f) * 100f;
                        String progressPercent = (int) currentProgress + "%";
                        LogUtil.info("progressPercent:" + progressPercent);
                    }
                }
        );
    }

    private void scaleBg() {
        Point screenSize = new Point();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getSize(screenSize);

        int imgResId = getResources().getIdentifier("game_bg", "drawable", getPackageName());
        final Bitmap gameBg = BitmapFactory.decodeResource(getResources(), imgResId);
        if (gameBg == null) {
            LogUtil.info("gameBg is null");
            return;
        }
        int width = screenSize.x;
        // Scales to screen width while keeping the aspect ratio. Example: a 720x1600 image on a
        // 1080-wide screen gives a height of round(1600 * 1080 / 720) = 2400.
        int height = Math.round(gameBg.getHeight() * width * 1.0f / gameBg.getWidth());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(gameBg, width, height, false);
        int bgImageResId = getResources().getIdentifier("ya_imgBg", "id", getPackageName());
        // mainView must be set before this runs, since the image view is looked up inside it.
        final ImageView imgBg = mainView.findViewById(bgImageResId);
        ViewTreeObserver viewTreeObserver = imgBg.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener stays registered and fires before every draw. Once the scaled
                // bitmap has been recycled, later passes do nothing.
                if (scaledBitmap.isRecycled()) return true;
                int viewHeight = imgBg.getMeasuredHeight();
                // Before layout the measured height is 0, so 1280 is used as the target height.
                viewHeight = viewHeight == 0 ? 1280 : viewHeight;
                int heightMinus = scaledBitmap.getHeight() - viewHeight;
                heightMinus = heightMinus / 2;
                // Example: 2400 scaled and 1920 view gives (2400 - 1920) / 2 = 240 rows cut from
                // top and bottom, leaving 1920. A bitmap shorter than the view gives a negative
                // value, clamped to 0, so nothing is cut.
                heightMinus = heightMinus < 0 ? 0 : heightMinus;
                final Bitmap fitBitmap = Bitmap.createBitmap(scaledBitmap, 0, heightMinus, scaledBitmap.getWidth(), scaledBitmap.getHeight() - (heightMinus * 2));
                // When nothing is cut, createBitmap can return the source itself, so it is
                // recycled only when a new bitmap was made.
                if (!fitBitmap.equals(scaledBitmap)) {
                    scaledBitmap.recycle();
                    System.gc();
                }
                BitmapDrawable bd = new BitmapDrawable(getResources(), fitBitmap);
                imgBg.setBackground(bd);
                return true;
            }
        });
    }

    //连接状态改变广播
    private void regReceiver() {
        // The null check keeps repeated requests from registering a second receiver.
        if (myReceiver == null) {
            myReceiver = new GkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(myReceiver, intentFilter);
        }
    }

    private void unRegReceiver() {
        if (myReceiver != null) {
            try {
                LogUtil.info("unRegReceiver...");
                unregisterReceiver(myReceiver);
                // Cleared only after a successful unregister, so a failed call leaves the field
                // set.
                myReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended to a fixed, already-encoded deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws when no installed app handles the URI, and this then returns false.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the game script as "exitGame". super is not called, so the
            // default back handling never starts and closing is left to the script.
            GkPlatform.getInstance().callJS("exitGame");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results, including those from settingNetwork's request, to the SDK.
        GkSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.info("onRequestPermissionsResult: " + requestCode);
        GkSdk.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        LogUtil.info("onStart...");
        super.onStart();
        GkSdk.getInstance().onStart();
    }

    @Override
    public void onPause() {
        LogUtil.info("onPause...");
        super.onPause();
        GkSdk.getInstance().onPause();

        // The engine exists only after initEngine, so isLoad keeps these calls off an engine that
        // has not been created.
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    public void onResume() {
        LogUtil.info("onResume...");
        super.onResume();
        GkSdk.getInstance().onResume();

        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.info("onNewIntent...");
        super.onNewIntent(intent);
        GkSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        LogUtil.info("onStop...");
        super.onStop();
        GkSdk.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        LogUtil.info("onDestroy...");
        super.onDestroy();
        GkSdk.getInstance().onDestroy();
        // Pairs with the register in onCreate. Without it, the destroyed instance would keep
        // getting events.
        EventBus.getDefault().unregister(this);
        unRegReceiver();

        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public void onRestart() {
        LogUtil.info("onRestart...");
        super.onRestart();
        GkSdk.getInstance().onRestart();
    }
}
