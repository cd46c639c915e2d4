package com.pn.sdk.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pn.sdk.utils.PnLog;

/**
 * No page: asks once for the bundle's "permission"; the result reaches the activity's
 * onRequestPermissionsResult with code 50001.
 */
public class PnPermissionFragment extends Fragment {
    private static final String TAG = "PnSDK PnPermissionFragment";
    public static final int REQUEST_CODE = 50001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String permission = getArguments().getString("permission");
            PnLog.d(TAG, "requestPermissions: " + permission);
            requireActivity().requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }
}
