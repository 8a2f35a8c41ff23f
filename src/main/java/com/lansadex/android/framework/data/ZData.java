/*
 * Holds global state for the data layer. init sets the application context and an optional
 * default-params provider. It also keeps a member key, a debug flag read across the layer, and a
 * map of proxy implementations. init must run before network use, since the fetch policies call
 * getContext for the connectivity check. getMiner returns one dynamic proxy per MinerFactory
 * subinterface, all backed by DataMinerInvocationHandler.getInstance(), and creates it on first
 * request.
 */
package com.lansadex.android.framework.data;

import android.content.Context;

import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class ZData {

    /**
     * Defaults to true; it gates debug logging here and decides, once at construction, whether
     * OkHttpImp tries to add the debug interceptor.
     */
    public static boolean debugEnabled = true;

    private static Context context;
    private static String memberKey;
    private static DefaultParamsProvider paramsProvider;

    private static ConcurrentHashMap<Class<? extends MinerFactory>, Object> minerFactories = new ConcurrentHashMap<>();

    public static Context getContext() {
        return context;
    }

    public static String getMemberKey() {
        return memberKey;
    }

    public static DefaultParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        ZData.debugEnabled = debugEnabled;
    }

    public static void setMemberKey(String memberKey) {
        ZData.memberKey = memberKey;
    }

    /**
     * 在使用网络数据之前一定要初始化
     */
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * 在使用网络数据之前一定要初始化
     */
    public static void init(Context context, DefaultParamsProvider paramsProvider) {
        ZData.context = context;
        ZData.paramsProvider = paramsProvider;
    }

    /**
     * 获取接口管理类的实现类
     *
     * @param minerClass 接口管理类定义
     * @param <T>        泛型
     * @return 实现类
     */
    public static <T extends MinerFactory> T getMiner(final Class<T> minerClass) {
        // Two threads can both miss and each build a proxy; the later put wins, and both proxies
        // use the same handler.
        MinerFactory miner = (MinerFactory) minerFactories.get(minerClass);
        if (miner == null) {
            // minerClass must be an interface, otherwise Proxy.newProxyInstance throws
            // IllegalArgumentException.
            miner = (MinerFactory) Proxy.newProxyInstance(minerClass.getClassLoader(), new Class<?>[]{minerClass}, DataMinerInvocationHandler.getInstance());
            try {
                minerFactories.put(minerClass, miner);
            } catch (Throwable ignored) {
                // 放入失败时交给TaskUtil再重试一次
                final MinerFactory cached = miner;
                // If the put fails, the proxy is still returned to the caller and the put is
                // retried once on the main thread.
                TaskUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            minerFactories.put(minerClass, cached);
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        }
        //noinspection unchecked
        return (T) miner;
    }

    static void showToast(String message) {
        // Uses the context stored by init, so it relies on init having been called.
        ToastUtil.showTextAsync(context, message);
    }

}
