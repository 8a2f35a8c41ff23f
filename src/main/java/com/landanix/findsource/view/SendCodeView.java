/*
 * A text button that requests an SMS verification code and then blocks repeat requests behind a
 * 120-second countdown. requestCode checks the phone number, disables the view, and starts the
 * AccountMiners send with this view as the observer. On success a CountDownLogic shows the seconds
 * left, and reaching zero restores the clickable state. On failure the state is restored at once.
 * The countDown field is shared by the tick callback and the attach/detach hooks.
 */
package com.landanix.findsource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.service.AccountMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.tools.CountDownLogic;

public class SendCodeView extends TextView implements DataMiner.DataMinerObserver {
    /**
     * Null until a send succeeds, and set back to null when the countdown reaches zero.
     */
    private CountDownLogic countDown;

    public SendCodeView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown that is still live (non-null) is started again when the view returns to a
        // window.
        if (countDown != null) {
            countDown.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so no tick keeps changing text on a view that has left its
        // window.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDetachedFromWindow();
    }

    public SendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The idle look, used both after a failed request and after the countdown ends.
     */
    private void resetState() {
        setEnabled(true);
        setTextColor(getResources().getColor(R.color.common_orange));
        setText(R.string.text_send_code);
    }


    public void requestCode(String phoneNo, String areaId) {

        // These are the only checks made: the phone number must be non-empty and exactly 11
        // characters long. A 10-character number gets the error toast, and areaId is passed on
        // unchecked.
        if (StringUtil.isEmpty(phoneNo)) {
            ToastUtil.showTextAsync(getContext(), R.string.tip_phone_empty);
            return;
        }

        if (phoneNo.length() != 11) {
            ToastUtil.showTextAsync(getContext(), R.string.tip_phone_error);
            return;
        }

        // The view is disabled while the request is in flight, so repeat taps cannot send a second
        // SMS.
        setEnabled(false);
        setText("发送中...");

        ZData.getMiner(AccountMiners.class).sendSms(areaId, phoneNo, this).start();

    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
        // The reset is posted to the main thread because it changes the view.
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        });

        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The toast and the countdown start run on the main thread, since startCountDown touches
        // the view.
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showTextAsync(getContext(), R.string.tip_send_code_suc);
                startCountDown();
            }
        });
    }

    /**
     * A new CountDownLogic is created on every success, and its callback clears the field at zero.
     */
    private void startCountDown() {

        setEnabled(false);

        setTextColor(getResources().getColor(R.color.common_text_gray));

        // 2分钟倒计时开始
        countDown = new CountDownLogic(120L);
        countDown.setCallback(new CountDownLogic.Callback() {
            @Override
            public void onTick(int hours, int minutes, int seconds) {
                // All three fields at zero mark the end: the timer is cancelled, the field is
                // cleared, and the idle state returns.
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    if (countDown != null) {
                        countDown.cancel();
                        countDown = null;
                    }
                    resetState();
                } else {
                    // The ticks are turned into total seconds for the label. For example, 1 minute
                    // 30 seconds shows 90, and hours are not added.
                    int next = minutes * 60 + seconds;
                    setText(getResources().getString(R.string.text_send_code_again, next));
                }
            }

            @Override
            public void onTickDetailed(int day, int hour, int minute, int second) {

            }
        });

        countDown.start();
    }


}
