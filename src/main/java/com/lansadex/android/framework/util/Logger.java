/*
 * Static wrappers that forward debug and error messages, with an optional throwable, to Android
 * logcat at the matching level.
 */
package com.lansadex.android.framework.util;

import android.util.Log;

/**
 * 日志工具类，具体接入的日志系统，再实现即可。 目前只是实现记录到logcat 日志的属于debug范畴
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable th) {
        Log.d(tag, msg, th);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }

}
