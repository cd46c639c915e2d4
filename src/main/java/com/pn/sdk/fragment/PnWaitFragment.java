/*
 * A BaseFragment that changes nothing, so it behaves like any other page.
 */
package com.pn.sdk.fragment;

public class PnWaitFragment extends BaseFragment {
}
