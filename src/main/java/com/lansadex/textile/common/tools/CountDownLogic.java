/*
 * Counts down from totalSeconds measured against SystemClock.elapsedRealtime, reporting the
 * remaining time to a Callback about twice a second through a Handler. start posts the tick task.
 * Each tick recomputes the remaining time from startTime and reposts itself until the time reaches
 * zero, and cancel removes it.
 */
package com.lansadex.textile.common.tools;

import android.os.Handler;
import android.os.SystemClock;

public class CountDownLogic {

    private long totalSeconds;

    private long startTime;
    private Handler handler;
    private Runnable tickTask;
    private Callback callback;

    /**
     * 倒计时逻辑
     *
     * @param totalSeconds 倒计时总秒数
     */
    public CountDownLogic(long totalSeconds) {
        this.totalSeconds = totalSeconds;
        // Defaults to construction time; setStartTime must use the same elapsedRealtime clock.
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 设置开始时间，默认开始时间在一开始传进来的时候记录的。
     *
     * @param startTime 距离设备启动的毫秒数
     * @return this
     */
    public CountDownLogic setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }


    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(tickTask);
            handler = null;
        }
    }


    public CountDownLogic setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // Already started; cancel clears handler, so start can run again afterwards.
        if (handler != null) {
            return;
        }
        // Binds to the calling thread's Looper, so start must be called on a thread that has one,
        // and the callbacks run there.
        handler = new Handler();

        tickTask = new Runnable() {
            @Override
            public void run() {
                // 剩余秒数
                long leftSeconds = totalSeconds - ((SystemClock.elapsedRealtime() - startTime) / 1000);

                // At zero both callbacks get zeros once and the task is not reposted.
                if (leftSeconds <= 0) {
                    if (callback != null) {
                        callback.onTickDetailed(0, 0, 0, 0);
                        callback.onTick(0, 0, 0);
                    }
                    return;
                }

                int seconds = (int) leftSeconds;

                // For 90061 seconds left: day 1, leaving 3661; hour 1, leaving 61; minute 1,
                // second 1; onTick gets totalHours 25.
                int day = seconds / (3600 * 24);
                int hour = (seconds = seconds - (day * 3600 * 24)) / 3600;
                int minute = (seconds = seconds - (hour * 3600)) / 60;
                seconds = seconds - (minute * 60);
                int totalHours = day * 24 + hour;

                if (callback != null) {
                    callback.onTickDetailed(day, hour, minute, seconds);
                    callback.onTick(totalHours, minute, seconds);
                }


                // Ticking every 500ms, twice per second, keeps the displayed second from skipping.
                // A callback may have cancelled the countdown.
                if (handler != null) {
                    handler.postDelayed(tickTask, 500);
                }
            }
        };
        handler.post(tickTask);
    }


    public interface Callback {
        void onTick(int hour, int minute, int second);
        void onTickDetailed(int day, int hour, int minute, int second);
    }

}
