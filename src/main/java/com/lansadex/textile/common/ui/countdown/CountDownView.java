/*
 * Shows a remaining time as two-digit hour, minute and second fields and tells a listener when it
 * reaches zero. setCountDown or startCountDown replace any running CountDownLogic with a new one
 * whose callback writes the digits. Window attachment drives the timer: attaching calls start() on
 * the current logic and detaching cancels it. When a tick reports all zeros, or when the inputs
 * are not positive, the logic is dropped and the finish listener runs.
 */
package com.lansadex.textile.common.ui.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.tools.CountDownLogic;

public class CountDownView extends LinearLayout {

    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public TextView dotOneView;
    public TextView dotTwoView;
    /**
     * Current timer, or null when none was started or after it finished; each new start cancels
     * and replaces it.
     */
    CountDownLogic countDownLogic;

    private CountDownFinishListener finishListener;

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are set, and
     * it must return a layout holding the same five view ids looked up below.
     */
    protected int getLayout() {
        return R.layout.count_down_view;
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaches the inflated layout to this view, which is why the fields can then be found by
        // searching this.
        inflate(context, getLayout(), this);
        hourView=ViewUtil.findView(this, R.id.count_down_tv_hour);
        minuteView=ViewUtil.findView(this, R.id.count_down_tv_minute);
        secondView=ViewUtil.findView(this, R.id.count_down_tv_second);
        dotOneView=ViewUtil.findView(this, R.id.count_down_dot_one);
        dotTwoView=ViewUtil.findView(this, R.id.count_down_dot_two);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching calls start() again on the same logic object, which keeps the start time it
        // was given, rather than creating a new one.
        if (this.countDownLogic != null) {
            this.countDownLogic.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating the text fields while the view is off the
        // window.
        if (this.countDownLogic != null) {
            this.countDownLogic.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setCountDown(final long countdownTime) {
        // Elapsed realtime counts from boot and is not moved by wall-clock changes, so the start
        // point is taken as now on that clock.
        long initRealtime = SystemClock.elapsedRealtime();
        startCountDown(countdownTime, initRealtime);
    }

    public void setCountDownFinishListener(CountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * A caller holding an earlier startRealtime can pass it to measure from that point; the unit
     * of countdownTime is whatever CountDownLogic expects.
     */
    public void startCountDown(final long countdownTime, final long startRealtime) {
        // A non-positive duration or start time counts as already finished: any timer is dropped,
        // the fields show 00 and the listener fires at once, even if nothing was running.
        if (countdownTime <= 0 || startRealtime <= 0) {
            if (this.countDownLogic != null) {
                this.countDownLogic.cancel();
                this.countDownLogic = null;
            }
            hourView.setText(String.format("%02d", 0));
            minuteView.setText(String.format("%02d", 0));
            secondView.setText(String.format("%02d", 0));
            if (this.finishListener != null) {
                this.finishListener.onFinish();
            }
        } else {
            // The old timer is cancelled before it is replaced, so two timers do not both write to
            // the same fields.
            if (this.countDownLogic != null) {
                this.countDownLogic.cancel();
            }
            CountDownLogic newCountDown = new CountDownLogic(countdownTime);
            newCountDown.setStartTime(startRealtime);
            newCountDown.setCallback(new CountDownLogic.Callback() {
                @Override
                public void onTick(int hour, int minute, int second) {
                    // %02d pads to two digits, e.g. 7 becomes 07 while 12 stays 12.
                    hourView.setText(String.format("%02d", hour));
                    minuteView.setText(String.format("%02d", minute));
                    secondView.setText(String.format("%02d", second));

                    if (hour == 0 && minute == 0 && second == 0) {
                        // Uses the field rather than newCountDown, so it cancels whichever timer
                        // is current and nulls it so a later attach does not restart it.
                        if (countDownLogic != null) {
                            countDownLogic.cancel();
                            countDownLogic = null;
                        }
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }
                }

                @Override
                public void onTickDetailed(int day, int hour, int minute, int second) {
                    // This variant only watches for the all-zero finish and leaves the displayed
                    // digits to onTick.
                    if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                        if (countDownLogic != null) {
                            countDownLogic.cancel();
                            countDownLogic = null;
                        }
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }
                }
            });
            countDownLogic = newCountDown;
            countDownLogic.start();
        }
    }

    public interface CountDownFinishListener {
        void onFinish();
    }
}
