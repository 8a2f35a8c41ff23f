package com.landanix.findsource.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansadex.textile.common.eventbus.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay result callback: the SDK starts it with the result intent; it hands the intent to
 * the waiting pay action (WxPayAction / H5PayAction) as a WxPayEvent and closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result goes out as an event and the activity closes at once without showing
        // anything.
        EventBus.getDefault().post(new WxPayEvent(getIntent()));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest result when the activity is reused.
        setIntent(intent);
        EventBus.getDefault().post(new WxPayEvent(intent));
        finish();
    }
}
