/*
 * Converts between dp and pixels using the screen density.
 */
package com.lansadex.android.framework.util;

import android.content.Context;

/**
 * dp 与像素换算，四舍五入
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result. For example, density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5F);
    }

    public static int pxToDp(Context context, int pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5F);
    }
}
