/*
 * Adds a fragment to a container view with a single FragmentManager transaction.
 */
package com.lansadex.textile.common.tools;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 页面里 Fragment 的帮助方法
 */
public class ActivityUtils {

    /**
     * 把 fragment 加到 frameId 指定的容器里
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit() schedules the transaction rather than running it at once. It throws if the
        // activity state has already been saved.
        fragmentManager.beginTransaction()
                .add(frameId, fragment)
                .commit();
    }
}
