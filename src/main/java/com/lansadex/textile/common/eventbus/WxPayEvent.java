/*
 * Carries a WeChat payment callback Intent to EventBus subscribers such as H5PayAction.
 */
package com.lansadex.textile.common.eventbus;

import android.content.Intent;

/**
 * 微信支付回调 Intent
 */
public class WxPayEvent {
    public WxPayEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent intent;
}
