/*
 * Switches which fragment is visible in one container within a single committed transaction. The
 * current fragment is hidden, then the target is either found by tag and shown again or created
 * and added, so returning to a fragment reuses its existing instance and state.
 */
package com.cydatix.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * 切换显示的fragment：每个fragment只添加一次（tag为类名），之后隐藏当前的、显示目标的，
     * 隐藏/显示会回调onHiddenChanged
     *
     * @return 显示的fragment
     */
    public static Fragment switchFragment(FragmentManager manager, int containerId,
            Fragment current, Class<? extends Fragment> target, Bundle args,
            boolean addToBackStack) {
        // With the class name as tag, this manager holds at most one instance per fragment class
        // that this method finds and reuses.
        String tag = target.getName();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = target.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Arguments reach only a newly created fragment; when an existing one is shown again,
            // the args passed here are ignored.
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) {
            // Back navigation then pops this transaction, reversing the hide and the show or add.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        return fragment;
    }
}
