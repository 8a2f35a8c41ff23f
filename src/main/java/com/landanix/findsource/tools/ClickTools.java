/*
 * Throttles taps app-wide: one static timestamp is shared by every caller, so a call within 500 ms
 * of the last accepted one is refused.
 */
package com.landanix.findsource.tools;

/**
 * 方法防抖处理
 */
public class ClickTools {

    private static long lastClickTime;

    /**
     * 判断点击时间 500ms内默认不处理
     */
    public static boolean isClickAllowed() {
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) < 500) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }
}
