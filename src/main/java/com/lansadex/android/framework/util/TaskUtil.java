/*
 * Posts runnables to the main thread or to one shared background thread, each through a Handler
 * created on first use and kept in a static field. The background HandlerThread is started once
 * with background priority and is not quit here.
 */
package com.lansadex.android.framework.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * 任务帮助类 convenience method
 */
public class TaskUtil {

    private static Handler backgroundHandler;
    private static Handler mainHandler;

    /**
     * Removes pending tasks from the main handler only; tasks posted to the background handler are
     * not affected, and before any main post there is nothing to remove.
     */
    public static void cancel(Runnable task){
        if(mainHandler!=null){
            mainHandler.removeCallbacks(task);
        }
    }

    public static void postToMainDelayed(Runnable task,long delayMillis){
        ensureMainHandler();
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void postToMain(Runnable task){
        ensureMainHandler();
        mainHandler.post(task);
    }

    public static void postToBackgroundDelayed(Runnable task,long delayMillis){
        ensureBackgroundHandler();
        backgroundHandler.postDelayed(task, delayMillis);
    }

    public static void postToBackground(Runnable task){
        ensureBackgroundHandler();
        backgroundHandler.post(task);
    }

    private static void ensureBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("taskutil-background",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
    }

    private static void ensureMainHandler(){
        if(mainHandler ==null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
