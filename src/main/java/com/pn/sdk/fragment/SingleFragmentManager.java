/*
 * Adds, replaces and removes fragments in a single container of the activity. Each fragment is
 * created through the FragmentManager's factory and given the bundle as its arguments. Pages that
 * are BaseFragments are handed this manager so they can later be removed. getFragmentNum counts
 * how many fragments the container currently holds.
 */
package com.pn.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows pages in one FrameLayout of the activity.
 */
public class SingleFragmentManager {
    private final FrameLayout mContainer;
    private final FragmentManager mFragmentManager;

    public SingleFragmentManager(FrameLayout container, FragmentManager fragmentManager) {
        mContainer = container;
        mFragmentManager = fragmentManager;
    }

    private Fragment newFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        // The factory builds the fragment by reflection, so the class needs a public no-argument
        // constructor.
        Fragment fragment = mFragmentManager.getFragmentFactory().instantiate(clazz.getClassLoader(), clazz.getName());
        fragment.setArguments(bundle);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setSingleFragmentManager(this);
        }
        return fragment;
    }

    public void show(Class<? extends Fragment> clazz, Bundle bundle, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                .add(mContainer.getId(), newFragment(clazz, bundle));
        // commitNow cannot be combined with addToBackStack, so a back-stack add is committed
        // normally and then run at once by executePendingTransactions.
        if (addToBackStack) {
            transaction.addToBackStack(null);
            transaction.commit();
            mFragmentManager.executePendingTransactions();
        } else {
            // commitNow applies the add before returning.
            transaction.commitNow();
        }
    }

    public void replaceFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        mFragmentManager.beginTransaction()
                .replace(mContainer.getId(), newFragment(clazz, bundle))
                .commitNow();
    }

    public void removeFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().remove(fragment).commitNow();
    }

    /**
     * The fragments in the container.
     */
    public int getFragmentNum() {
        int num = 0;
        for (Fragment fragment : mFragmentManager.getFragments()) {
            // Fragments added with another container id, or with none, are not counted.
            if (fragment.getId() == mContainer.getId()) {
                num++;
            }
        }
        return num;
    }

    /**
     * The container's context has to be the activity, because it is cast in order to finish it.
     */
    public void finishActivity() {
        ((Activity) mContainer.getContext()).finish();
    }
}
