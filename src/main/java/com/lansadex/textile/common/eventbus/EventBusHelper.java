/*
 * Registers an object on the default EventBus and ties its removal to a BaseActivity: when that
 * activity reports onDestroyed, the subscriber is unregistered. A null subscriber, or a Context
 * that is not a BaseActivity, gets no registration at all.
 */
package com.lansadex.textile.common.eventbus;

import android.content.Context;

import com.lansadex.textile.common.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 订阅生命管理帮助类 目的，绑定页面生命周期，自减少订阅移除逻辑的代码量
 */
public class EventBusHelper {

    /**
     * 注册订阅
     *
     * @param context 一般为Activity，用于绑定页面生命周期，onDestroy时，调用unregister移除订阅，且只能是BaseActivity,传入this就可以
     * @param subscriber 订阅对象本身实例
     */
    public static void register(Context context, final Object subscriber) {
        if (subscriber != null && context instanceof BaseActivity) {
            EventBus bus = EventBus.getDefault();
            // EventBus rejects a second registration of the same object, so it is skipped here.
            // Each call still adds another destroy listener.
            if (!bus.isRegistered(subscriber)) {
                bus.register(subscriber);
            }
            BaseActivity activity = (BaseActivity) context;
            activity.addLifeCycleListener(new BaseActivity.SimpleOnActivityLifeCycleChangedListener() {
                @Override
                public void onDestroyed() {
                    EventBus.getDefault().unregister(subscriber);
                }
            });
        }
    }
}
