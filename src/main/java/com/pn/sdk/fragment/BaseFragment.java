/*
 * Shows one web page per fragment. onCreateView builds a PnWebView, attaches PnJsInterface as
 * "PnJs" and loads the bundle's url. onViewCreated then shows or hides the activity's btnLayout
 * according to the bundle's hiddenClose. The page's script calls signIn, which moves to the main
 * thread, runs the Google or Facebook login, and on success passes openid and idtoken to
 * Api.signIn. SingleFragmentManager stores itself in each page so back handling can remove that
 * page.
 */
package com.pn.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pn.sdk.R;
import com.pn.sdk.api.Api;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

/**
 * A page: a PnWebView loading the bundle's "url", with the "PnJs" interface for the page's script.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "PnSDK BaseFragment";
    public static final String JS_INTERFACE_NAME = "PnJs";

    /**
     * Created in onCreateView, and null before that.
     */
    private PnWebView mPnWebView;
    /**
     * Set by SingleFragmentManager when it creates the fragment; it stays null for a fragment
     * created any other way.
     */
    private SingleFragmentManager mSingleFragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPnWebView = new PnWebView(getActivity());
        mPnWebView.addJavascriptInterface(new PnJsInterface(), JS_INTERFACE_NAME);
        // With no arguments or no url the web view is returned blank.
        String url = getArguments() == null ? null : getArguments().getString("url");
        PnLog.d(TAG, "load url: " + url);
        if (!TextUtils.isEmpty(url)) {
            mPnWebView.loadUrl(url);
        }
        return mPnWebView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The url is only logged; the close button's visibility depends on hiddenClose alone.
        showCloseBtnLayout(mPnWebView.getUrl());
    }

    public PnWebView getPnWebview() {
        return mPnWebView;
    }

    public SingleFragmentManager getSingleFragmentManager() {
        return mSingleFragmentManager;
    }

    public void setSingleFragmentManager(SingleFragmentManager singleFragmentManager) {
        mSingleFragmentManager = singleFragmentManager;
    }

    /**
     * A page the player must not close (the bundle's "hiddenClose").
     */
    public boolean isHiddenClose() {
        // getRequestLoginParams sets this flag to true.
        return getArguments() != null && getArguments().getBoolean("hiddenClose", false);
    }

    public void showCloseBtnLayout(String url) {
        PnLog.d(TAG, "showCloseBtnLayout: " + url);
        Activity activity = getActivity();
        // A fragment that is not attached has no activity, so it leaves the button as it is.
        if (activity == null) {
            return;
        }
        // If the activity's layout has no btnLayout, nothing changes.
        View btnLayout = activity.findViewById(R.id.btnLayout);
        if (btnLayout != null) {
            btnLayout.setVisibility(isHiddenClose() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * What the pages' script calls.
     */
    public class PnJsInterface {

        /**
         * type is "google" or "facebook"; the result goes to the publisher's server.
         */
        @JavascriptInterface
        public void signIn(final String type) {
            // Methods marked @JavascriptInterface run on a WebView background thread, which is why
            // the login is posted to the main thread.
            PnLog.d(TAG, "js signIn: " + type);
            JsUtils.executeMain(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    // If the page has been detached by the time this runs, the sign-in request is
                    // dropped.
                    if (activity == null) {
                        return;
                    }
                    ILoginListener listener = new ILoginListener() {
                        @Override
                        public void onLoginResult(boolean ret, String openid, String idtoken, String err) {
                            PnLog.d(TAG, type + " onLoginResult: " + ret + " err: " + err);
                            if (ret) {
                                Api.getInstance().signIn(type, openid, idtoken);
                            } else {
                                // A failed login shows err, translated when a string resource
                                // matches it. An empty err shows nothing.
                                PnMessage.showMessageTranslate(err);
                            }
                        }
                    };
                    if (TextUtils.equals(type, "google")) {
                        // When the config has a google_service_client_id, the helper gets mode
                        // "idtoken"; otherwise it gets an empty mode.
                        String mode = TextUtils.isEmpty(PnConfigParameterUtil.getConfig("google_service_client_id")) ? "" : "idtoken";
                        GoogleHelper.signIn(activity, mode, listener);
                    } else if (TextUtils.equals(type, "facebook")) {
                        FacebookHelper.getInstance().login(activity, listener);
                    }
                }
            });
        }
    }
}
