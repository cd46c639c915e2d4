package com.pn.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;

/**
 * Each page type's bundle: the page's "url" and the intent's extras.
 */
public class PnFragmentParamsHelper {
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";

    private static Bundle getExtras(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        return bundle;
    }

    private static Bundle getPageParams(String page, Intent intent) {
        Bundle bundle = getExtras(intent);
        bundle.putString("url", PAGES + page + ".html");
        return bundle;
    }

    public static Bundle getPaymentParams(Intent intent) {
        return getPageParams("payment", intent);
    }

    /**
     * userCenter or bugReport, by the intent's type.
     */
    public static Bundle getNavigateParams(Intent intent) {
        return getPageParams(intent.getStringExtra("type"), intent);
    }

    public static Bundle getServiceParams(Intent intent) {
        return getPageParams("openService", intent);
    }

    public static Bundle getAppReviewParams(Intent intent) {
        return getPageParams("appreview", intent);
    }

    public static Bundle getMainParams() {
        return getPageParams("main", null);
    }

    /**
     * The player must sign in here: the page has no close button.
     */
    public static Bundle getRequestLoginParams(Intent intent) {
        Bundle bundle = getPageParams("requestLogin", intent);
        bundle.putBoolean("hiddenClose", true);
        return bundle;
    }

    public static Bundle getRequestSmsLoginParams(Intent intent) {
        return getPageParams("requestSmsLogin", intent);
    }

    /**
     * The intent's "url" extra is the page.
     */
    public static Bundle getOpenUrlParams(Intent intent) {
        return getExtras(intent);
    }

    /**
     * The "permission" extra names the permission.
     */
    public static Bundle getRequestPermissionParams(Intent intent) {
        return getExtras(intent);
    }
}
