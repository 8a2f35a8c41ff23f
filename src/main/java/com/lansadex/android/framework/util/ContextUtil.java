/*
 * Finds the Activity behind a Context that may be wrapped.
 */
package com.lansadex.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {

    /**
     * 找到包装在 context 里的 Activity，没有时返回 null
     */
    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is found inside the loop. Reaching a base
        // that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
