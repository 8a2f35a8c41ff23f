/*
 * Tracks live activities through application lifecycle callbacks. Each activity is added when
 * created and removed when destroyed, and containsActivity searches the list by class name. Every
 * read and write locks on the list itself.
 */
package com.lansadex.textile.common.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的页面：从 onCreate 到 onDestroy
 */
public class ActivitiesManager {

    /**
     * Holds each activity from onCreate to onDestroy. Call init before relying on it, or the list
     * stays empty.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * 注册页面生命周期回调，应用启动时调用一次
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * 是否有该类（完整类名）的页面存活
     */
    public static boolean containsActivity(String className) {
        synchronized (activities) {
            for (Activity activity : activities) {
                // Needs an exact class match: a subclass of the named activity does not count, and
                // the name must be the full one with the package included.
                if (activity.getClass().getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
