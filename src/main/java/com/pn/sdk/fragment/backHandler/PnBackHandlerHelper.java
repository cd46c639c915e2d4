package com.pn.sdk.fragment.backHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.wrappWebview.PnWebView;

import java.util.List;

public class PnBackHandlerHelper {

    /**
     * Pops the fragment back stack, else closes a page shown over another one unless its web page
     * can go back; false when neither applies.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            return true;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        Fragment top = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        if (fragments.size() > 1 && top instanceof BaseFragment) {
            BaseFragment page = (BaseFragment) top;
            PnWebView webView = page.getPnWebview();
            if (webView == null || !webView.canGoBackOrForward(-2)) {
                page.getSingleFragmentManager().removeFragment(page);
                return true;
            }
        }
        return false;
    }
}
