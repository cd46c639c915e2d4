/*
 * Hosts the SDK's web pages in one activity and picks the page from the launching intent's "type"
 * string extra. For a deep link whose scheme contains "pnsdk", it either relaunches the host app
 * or acts on the link's query parameters, then finishes. Most page types are shown in onCreate
 * through a new SingleFragmentManager bound to frameLayout. SMS login and permission pages wait
 * for onResume, which also sees any intent passed in by onNewIntent. The back button, close button
 * and onBackPressed together step back through webview history, then the fragment stack, then the
 * activity. Login broadcasts, activity results and permission results are forwarded to Api,
 * DataHelper and the third-party login helpers.
 */
package com.pn.sdk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnFragmentParamsHelper;
import com.pn.sdk.fragment.PnPermissionFragment;
import com.pn.sdk.fragment.PnWaitFragment;
import com.pn.sdk.fragment.SingleFragmentManager;
import com.pn.sdk.fragment.backHandler.PnBackHandlerHelper;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.TencentHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PnMainActivity extends BaseActivity {

    private final String TAG = "PnSDK PnMainActivity";

    /**
     * Values matched against the "type" extra in onCreate and onResume. TYPE_MAIN and TYPE_WAIT
     * have no branch here, so an intent with type "main" and no "pnsdk" data falls through to
     * initLoginFragment.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_REQUEST_LOGIN = "requestLogin";
    public static final String TYPE_REQUEST_SMS_LOGIN = "requestSmsLogin";
    public static final String TYPE_USERCENTER = "userCenter";
    public static final String TYPE_BUGREPORT = "bugReport";
    public static final String TYPE_PAYMENT = "payment";
    public static final String TYPE_WAIT = "wait";
    public static final String TYPE_STOREREVIEW = "storereview";
    public static final String TYPE_APP_REVIEW = "appreview";
    public static final String TYPE_OPEN_SERVICE = "openService";
    public static final String TYPE_PERMISSION = "permisssion";
    public static final String TYPE_OPEN_URL = "openUrl";

    /**
     * Looked up in onCreate. frameLayout is the container every SingleFragmentManager here is
     * built on, and findFragmentById(R.id.frameLayout) reads the fragment currently shown in it.
     */
    FrameLayout frameLayout;
    RelativeLayout btnLayout;
    Button backBtn;
    Button closeBtn;

    /**
     * Holds the single receiver currently registered. onResume replaces it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Permissions denied while the system would still show a rationale, kept only in memory for
     * this activity instance. onRequestPermissionsResult checks this list together with Api's
     * saved denial record.
     */
    private List<String> tempDeniedPermissionsList = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Asks the fragment now in the container to redraw its close-button area, based on its
     * webview's original URL. It does nothing when the container is empty, the fragment is not a
     * BaseFragment, or the fragment has no webview. It is called after the close button removes a
     * page that was not the last one, and whenever a fragment's view is destroyed.
     */
    private void resetCloseBtnLayout() {
        PnLog.d(TAG, "resetCloseBtnLayout()");
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (currentFragment == null) {
            PnLog.d(TAG, "currentFragment is null , return");
            return;
        }
        PnLog.d(TAG, "当前fragment，currentFragment：" + currentFragment.toString());
        if (currentFragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currentFragment;
            if (baseFragment.getPnWebview() != null) {
                String originalUrl = baseFragment.getPnWebview().getOriginalUrl();
                PnLog.d(TAG, "当前fragment，originalUrl：" + originalUrl);
                baseFragment.showCloseBtnLayout(originalUrl);
            } else {
                PnLog.d(TAG, "baseFragment.getPnWebview() is null");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they find nothing.
        setContentView(R.layout.pn_activity_main);

        frameLayout = findViewById(R.id.frameLayout);
        btnLayout = findViewById(R.id.btnLayout);
        backBtn = findViewById(R.id.backBtn);
        closeBtn = findViewById(R.id.closeBtn);
        // Each button gets a listener only if the layout provides it.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PnLog.d(TAG, "点击返回按钮");
                    //当前页面的 onBackPressed 会调用到当前页面加载的子 Fragment 的 onBackPressed 实现
                    onBackPressed();
                }
            });
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is ignored unless the button is visible.
                    if (v.getVisibility() == View.VISIBLE) {
                        // The close logic runs through JsUtils.executeMain, so the current
                        // fragment is looked up when the runnable runs, not at click time.
                        JsUtils.executeMain(new Runnable() {
                            @Override
                            public void run() {
                                Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                                if (curFragment == null) {
                                    PnLog.e(TAG, "curFragment is null , return!");
                                    return;
                                }
                                if (curFragment instanceof BaseFragment) {
                                    BaseFragment baseFragment = (BaseFragment) curFragment;
                                    PnLog.d(TAG, "closeBtn , close start..." );
                                    SingleFragmentManager singleFragmentManager = baseFragment.getSingleFragmentManager();
                                    // The manager comes from the fragment itself. If it is null,
                                    // nothing is removed and only the start and end logs appear.
                                    if (singleFragmentManager != null) {
                                        PnLog.v(TAG, "closeBtn , 关闭 Fragment: " + baseFragment + "before, fragments num:" + singleFragmentManager.getFragmentNum());
                                        singleFragmentManager.removeFragment(baseFragment);
                                        PnLog.v(TAG, "closeBtn , after, fragments num:" + singleFragmentManager.getFragmentNum());

                                        // Example: with two pages stacked, removing one leaves a
                                        // count of 1, so the remaining page's close layout is
                                        // refreshed. Removing the only page leaves 0, and the
                                        // manager finishes the activity.
                                        if (singleFragmentManager.getFragmentNum() == 0) {
                                            PnLog.d(TAG, "closeBtn , close 关闭页面");
                                            singleFragmentManager.finishActivity();
                                        } else {
                                            //刷新剩余页面的 closeBtn layout
                                            resetCloseBtnLayout();
                                        }
                                    }
                                    PnLog.d(TAG, "closeBtn , close end.");
                                } else {
                                    PnLog.e(TAG, "curFragment is not BaseFragment , return!");
                                }

                            }
                        });
                    } else {
                        PnLog.d(TAG, "closeBtn not visible");
                    }
                }
            });
        }
        // Every recognised type shows its page and returns here. That skips initLoginFragment and
        // the lifecycle-callback registration below, so those run only on the default path.
        Intent intent = getIntent();
        if (null != intent) {
            String type = intent.getStringExtra("type");
            PnLog.d(TAG, "页面打开：" + type);
            if (TextUtils.equals(type, TYPE_PAYMENT)) {
                initPaymentFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_USERCENTER) || TextUtils.equals(type, TYPE_BUGREPORT)) {
                initNavigateFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_OPEN_SERVICE)) {
                initServiceFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_STOREREVIEW)) {
                initStorereviewFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_APP_REVIEW)) {
                initAppReviewFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_LOGIN)) {
                requestLoginFragment();
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN) || TextUtils.equals(type, TYPE_PERMISSION)) {
                // 这两种页面在 onResume 中打开
                return;
            } else if (TextUtils.equals(type, TYPE_OPEN_URL)) {
                openUrlFragment();
                return;
            } else {
                // 外部唤起webviewactiivty
                String dataString = intent.getDataString();
                PnLog.d(TAG, "dataString: " + dataString);
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    PnLog.d(TAG, "scheme: " + scheme + "  host：" + host);
                    // The check is a substring match, so any scheme containing "pnsdk" takes this
                    // path. Non-matching data falls through to the login page.
                    if (scheme != null && scheme.contains("pnsdk")) {
                        PnLog.d(TAG, "start launchIntent by deeplink!");
                        if (onlyOpenApp(uri.toString())) {
                            PackageManager pm = getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
                            startActivity(launchIntent);
                            finish();
                        } else {
                            parseAction(uri.toString());
                            finish();
                        }
                        return;
                    }
                }
            }
        }
        // Default path: there is no type, or an unrecognised one, and no "pnsdk" deep link.
        initLoginFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        //注册监听
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @NonNull @NotNull Context context) {
                super.onFragmentPreAttached(fm, f, context);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentPreAttached() " + f.toString());
            }

            @Override
            public void onFragmentAttached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @NonNull @NotNull Context context) {
                super.onFragmentAttached(fm, f, context);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentAttached() " + f.toString());
            }

            @Override
            public void onFragmentCreated(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentCreated() " + f.toString());
            }

            @Override
            public void onFragmentViewCreated(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @NonNull @NotNull View v, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentViewCreated() " + f.toString());
            }

            @Override
            public void onFragmentStarted(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentStarted(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentStarted() " + f.toString());
            }

            @Override
            public void onFragmentResumed(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentResumed(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentResumed() " + f.toString());
            }

            @Override
            public void onFragmentPaused(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentPaused(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentPaused() " + f.toString());
            }

            @Override
            public void onFragmentStopped(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentStopped(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentStopped() " + f.toString());
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentViewDestroyed() " + f.toString());
                // When a page's view goes away, the fragment left in the container gets its
                // close-button layout reapplied.
                resetCloseBtnLayout();

            }

            @Override
            public void onFragmentDestroyed(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentDestroyed(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentDestroyed() " + f.toString());

            }

            @Override
            public void onFragmentDetached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
                super.onFragmentDetached(fm, f);
                PnLog.d(TAG, "FragmentLifecycleCallbacks,onFragmentDetached() " + f.toString());

            }
        }, true);
    }

    /**
     * 判断是否只打开APP
     */
    private boolean onlyOpenApp(String uriStr) {
        PnLog.v(TAG, "onlyOpenApp()");
        boolean onlyOpenApp = true;
        if (TextUtils.isEmpty(uriStr)) {
            PnLog.d(TAG, "onlyOpenApp.uriStr is empty,return true");
            onlyOpenApp = true;
        } else if (uriStr.contains("action") || uriStr.contains("productIdentifier") || uriStr.contains("authorizeIntent")) {
            PnLog.d(TAG, "onlyOpenApp(),uriStr contains action or productIdentifier or authorizeIntent,return false");
            onlyOpenApp = false;
        } else {
            PnLog.d(TAG, "onlyOpenApp is true!");
        }
        return onlyOpenApp;
    }

    /**
     * Uses the same keyword test as onlyOpenApp, so the caller only reaches here when that test
     * passed. It acts only when the "action" query parameter is "purchaseIntent" or
     * "authorizeIntent". Any other value, or a missing parameter, does nothing.
     */
    private void parseAction(String uriStr) {
        PnLog.v(TAG, "**--parseAction()--**");
        if (TextUtils.isEmpty(uriStr)) {
            PnLog.d(TAG, "parseAction(),uriStr is empty,return");
        } else if (uriStr.contains("action") || uriStr.contains("productIdentifier") || uriStr.contains("authorizeIntent")) {
            Uri uri = Uri.parse(uriStr);
            String action = uri.getQueryParameter("action");
            PnLog.d(TAG, "parseAction: action= " + action);
            if (TextUtils.equals(action, "purchaseIntent")) {
                String productIdentifier = uri.getQueryParameter("productIdentifier");
                PnLog.d(TAG, "sendBroadcast:PnSDKRequestPaymentNotification. productid: " + productIdentifier);
                // The product id is sent in the "productid" extra of a
                // "PnSDKRequestPaymentNotification" broadcast, through the application object.
                Intent intent = new Intent("PnSDKRequestPaymentNotification");
                intent.putExtra("productid", productIdentifier);
                PnApplication.mPnApplication.sendBroadcast(intent);
            } else if (TextUtils.equals(action, "authorizeIntent")) {
                String url = uri.getQueryParameter("url");
                PnLog.d(TAG, "authorizeIntent,url: " + url);
                // The user must be signed in. Otherwise a translated ERROR_NOT_LOGIN message is
                // shown and no browser is opened.
                if (Api.isSigned()) {
                    // Reads the stored token, falling back to "" when none is saved.
                    String jwt = (String) PnSP.get("jwt", "");
                    if (TextUtils.isEmpty(url)) {
                        PnLog.e(TAG, "url is empty,please check service config!");
                    } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(PnConfigParameterUtil.getConfig("server_url")).getHost())) {
                        // jwt 只发给 SDK 服务器所在的主机
                        PnLog.e(TAG, "url is not on the server_url host, jwt not sent: " + url);
                    } else {
                        // Builds the URL with the token appended. Example: "page?x=1" becomes
                        // "page?x=1&jwt=T", and "page" becomes "page?&jwt=T".
                        StringBuffer stringBuffer = new StringBuffer(url);
                        if (!url.contains("?")) {
                            PnLog.d(TAG, "url canot contains '?' ");
                            stringBuffer.append("?");
                        }
                        stringBuffer.append("&");
                        stringBuffer.append("jwt=");
                        stringBuffer.append(jwt);
                        PnLog.d(TAG, "authorizeIntent append jwt: " + url);
                        PnUtils.startUrlByBrowser(this, stringBuffer.toString(), false);
                    }
                } else {
                    PnLog.i(TAG, "未登录，给出提示");
                    PnMessage.showMessageTranslate("ERROR_NOT_LOGIN");
                }
            }

        } else {
            PnLog.d(TAG, "parseAction(),uriStr not contains action or productIdentifier or authorizeIntent,return");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");
            PnLog.d(TAG, "onNewIntent result: " + type + " extra: " + extra);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on every resume. registBroadcast unregisters the previous one
        // first, so at most one stays registered.
        registBroadcast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //接收登录成功的消息
                if (TextUtils.equals(intent.getAction(), "PnSDKPassportNotification")) {
                    // On a passport notification, sign-in is reported to DataHelper only when
                    // account info is non-null.
                    Map<String, Object> accountInfoMap = PnSDK.getAccountInfo();
                    if (accountInfoMap != null) {
                        DataHelper.didSignIn(PnMainActivity.this);
                    }
                }
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_AUTO_REVOKE_PERMISSIONS)) {
                    PnLog.d(TAG, "权限被撤销了");
                }
            }
        });

        // Handles the two types that onCreate deliberately skips.
        Intent intent = getIntent();
        if (null != intent) {
            String type = intent.getStringExtra("type");
            if (TextUtils.equals(type, TYPE_PERMISSION)) {
                String extra = intent.getStringExtra("extra");
                // The permission page opens only when extra is "sdk". Clearing extra afterwards
                // stops a later resume of the same intent from opening it again.
                if (TextUtils.equals("sdk", extra)) {
                    requestPermissionFragment();
                    intent.putExtra("extra", "");
                }
            } else if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN)) {
                requestSmsLoginFragment();
                // Clearing type makes the SMS login page open once per intent, not on every
                // resume.
                intent.putExtra("type", "");
            }
        }
    }

    /**
     * The filter holds only "PnSDKPassportNotification".
     */
    private void registBroadcast(BroadcastReceiver broadcastReceiver) {
        PnLog.v(TAG, "registBroadcast.");
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = broadcastReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PnSDKPassportNotification");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 将结果分发给各第三方登录的辅助类
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Google and Facebook helpers. The Tencent helper gets it only
        // when PnHelper.hasTencent() is true.
        GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
        if (PnHelper.hasTencent()) {
            TencentHelper.onActivityResult(requestCode, resultCode, data);
        }
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PnLog.d(TAG, "onRequestPermissionsResult");
        // Only PnPermissionFragment.REQUEST_CODE is handled, and only the first permission and
        // result are read. An empty results array is ignored.
        switch (requestCode) {
            case PnPermissionFragment.REQUEST_CODE:
                if (grantResults.length == 0) {
                    break;
                }
                // Example on API 23 and up: a first denial with rationale still allowed is added
                // to the temp list, saved, and reported as denied. A later denial with no
                // rationale allowed finds the permission already recorded, so it reports 100 and
                // returns. Below API 23 the raw result is reported unchanged.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean isShowSystemUI = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isShowSystemUI = shouldShowRequestPermissionRationale(permissions[0]);
                        if (isShowSystemUI) {
                            PnLog.d(TAG, "请求权限被拒绝");
                            tempDeniedPermissionsList.add(permissions[0]);
                        }
                        // Api keeps a saved denial record that lasts beyond this activity
                        // instance, unlike tempDeniedPermissionsList.
                        boolean hasDeniedPermission = Api.getInstance().isDeniedPermission(permissions[0]);
                        //如果禁止权限并且不允许显示系统授权UI，则表示禁止了
                        if (!isShowSystemUI && (tempDeniedPermissionsList.contains(permissions[0]) || hasDeniedPermission)) {
                            PnLog.d(TAG, "已经禁止权限");
                            Api.getInstance().onRequestPermissionsResult(permissions[0], 100);
                            return;
                        }
                        //保存禁止的权限
                        Api.getInstance().saveDeniedPermission(permissions[0]);
                    }
                    PnLog.d(TAG, "是否禁止，是否允许显示系统授权UI " + isShowSystemUI);
                }
                // Grants also arrive here and are reported with PackageManager.PERMISSION_GRANTED.
                Api.getInstance().onRequestPermissionsResult(permissions[0], grantResults[0]);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the receiver last registered by onResume.
        if (mBroadcastReceiver != null) {
            PnLog.v(TAG, "unregisterReceiver mBroadcastReceiver");
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * Each page opener follows this same pattern: build a Bundle from the launching intent through
     * PnFragmentParamsHelper, create a SingleFragmentManager on frameLayout, and show BaseFragment
     * with false as the third argument.
     */
    private void initPaymentFragment() {
        PnLog.v(TAG, "initPaymentFragment()");
        Bundle bundle = PnFragmentParamsHelper.getPaymentParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initStorereviewFragment() {
        PnLog.v(TAG, "initStorereviewFragment()");
        Bundle bundle = new Bundle();
        // Store review does not read intent parameters; it loads a fixed bundled HTML page passed
        // under "url".
        bundle.putString("url", "file:///android_asset/pnsdk/ui/assets/html/pages/storereview.html");
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initAppReviewFragment(){
        PnLog.v(TAG, "initAppReviewFragment()");
       // Arguments come from the launching intent, like the payment and service pages.
       Bundle bundle = PnFragmentParamsHelper.getAppReviewParams(getIntent());
       SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
       singleFragmentManager.show(BaseFragment.class, bundle, false);
   }

    private void initNavigateFragment() {
        PnLog.v(TAG, "initNavigateFragment()");
        // Shared by the user-center and bug-report types; the helper reads which one from the
        // intent.
        Bundle bundle = PnFragmentParamsHelper.getNavigateParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initServiceFragment() {
        PnLog.v(TAG, "initServiceFragment()");
        // Opened for TYPE_OPEN_SERVICE.
        Bundle bundle = PnFragmentParamsHelper.getServiceParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initLoginFragment() {
        PnLog.v(TAG, "initLoginFragment()");
        // The main page's arguments do not depend on the intent.
        Bundle bundle = PnFragmentParamsHelper.getMainParams();
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void requestLoginFragment() {
        PnLog.v(TAG, "requestLoginFragment()");
        // Opened directly from onCreate, unlike the SMS login page, which waits for onResume.
        Bundle bundle = PnFragmentParamsHelper.getRequestLoginParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void requestSmsLoginFragment() {
        PnLog.v(TAG, "requestLoginFragment");
        Bundle bundle = PnFragmentParamsHelper.getRequestSmsLoginParams(getIntent());

        // An extra of "bind" chooses show over replaceFragment. Any other value, null included,
        // replaces the current page.
        String extra = getIntent().getStringExtra("extra");
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());

        // 非绑定时替换当前页面，绑定时叠加显示
        if (!TextUtils.equals(extra, "bind")) {
            singleFragmentManager.replaceFragment(BaseFragment.class, bundle);
        } else {
            singleFragmentManager.show(BaseFragment.class, bundle, false);
        }
    }

    private void requestPermissionFragment() {
        PnLog.v(TAG, "requestPermissionFragment()");
        Bundle bundle = PnFragmentParamsHelper.getRequestPermissionParams(getIntent());
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        // The permission page uses PnPermissionFragment and passes true as the third argument,
        // unlike the BaseFragment pages.
        singleFragmentManager.show(PnPermissionFragment.class, bundle, true);
    }

    private void openUrlFragment() {
        PnLog.v(TAG, "openUrlFragment");
        Bundle bundle = PnFragmentParamsHelper.getOpenUrlParams(getIntent());
        // Arguments come from the launching intent through getOpenUrlParams.
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    @Override
    public void onBackPressed() {
        boolean supportBackResult = PnBackHandlerHelper.handleBackPress(this);
        if (supportBackResult) {
            //支持Fragment后退
        } else {
            if (!onBackEvent()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Looks only at the last fragment in the manager's list. It returns true, consuming the press,
     * for the wait page, for pages with the close control hidden, and for a webview step back.
     * Otherwise it returns false, even after calling finish().
     */
    private boolean onBackEvent() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            Fragment fragment = fragmentList.get(fragmentList.size() - 1);

            if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment) {
                // An exact class-name match, so only PnWaitFragment itself takes this branch, not
                // subclasses.
                if (TextUtils.equals(fragment.getClass().getName(), PnWaitFragment.class.getName())) {
                    PnUtils.isExitGame(this);
                    return true;
                }
                PnLog.d(TAG, "onKeyDown: currentFragmet: " + fragment.getClass().getName());
                if (((BaseFragment) fragment).isHiddenClose()) {
                    PnUtils.isExitGame(this);
                    return true;
                }

                PnWebView pnWebView = ((BaseFragment) fragment).getPnWebview();
                // A step of -2 requires at least two earlier history entries. Example: with
                // history A, B, C at C, goBack moves to B. With only A, B at B, this is false and
                // the page does not go back.
                if (pnWebView != null && pnWebView.canGoBackOrForward(-2)) {
                    PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                    pnWebView.goBack();
                    PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                    return true;
                } else {
                    PnLog.d(TAG, "pnWebView can not GoBack!");
                    // When one back-stack entry or one fragment remains, the activity finishes,
                    // and the false return still lets the default back behaviour run.
                    if ((getSupportFragmentManager().getBackStackEntryCount() == 1)
                            || (fragmentList.size() == 1)) {
                        PnLog.d(TAG, "pnWebView can not GoBack , last one fragment,finish!");
                        finish();
                    }
                }
            }
            // A fragment that is neither a BaseFragment nor visible finishes its activity.
            if (!(fragment instanceof BaseFragment) && !fragment.isVisible()) {
                fragment.getActivity().finish();
            }
        }
        return false;
    }

}
