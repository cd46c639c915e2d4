package com.pn.sdk.fragment.backHandler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PnBackHandlerHelper {

    /**
     * Pops the fragment back stack; false when it is empty.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            return true;
        }
        return false;
    }
}
