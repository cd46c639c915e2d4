/*
 * Base activity for the SDK's pages, taking all its behaviour from FragmentActivity.
 */
package com.pn.sdk.activitys;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
