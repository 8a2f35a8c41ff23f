/*
 * Hands out one lazily created instance. Both init calls store the channel, which is only read in
 * init's log line. getLoginToken always reports failure to its listener before returning and never
 * calls onTokenSuccess.
 */
package com.lansadex.textile.common.user;

import com.lansadex.android.framework.util.Logger;

/**
 * 一键登录（运营商本机号码认证）。
 * <p>
 * 运营商的认证服务（友盟 UMVerify 及各运营商的 SDK）不在本工程里，所以一键登录始终不可用：
 * init 时在日志里报告不可用，取登录 token 时回报失败，登录改用其他方式（密码、短信验证码、微信）。
 */
public class UMVerifyManager {

    private static final String TAG = "UMVerifyManager";

    private static UMVerifyManager instance;

    private String channel;

    /**
     * Synchronized, so that two threads making the first call still share a single instance.
     */
    public static synchronized UMVerifyManager getInstance() {
        if (instance == null) {
            instance = new UMVerifyManager();
        }
        return instance;
    }

    private UMVerifyManager() {
    }

    /**
     * 用户同意协议之前：只记下渠道，不联网
     */
    public void preInit(String channel) {
        this.channel = channel;
    }

    /**
     * 用户同意协议之后：接入认证服务。服务不在，报告不可用
     */
    public void init(String channel) {
        this.channel = channel;
        Logger.debug(TAG, "一键登录不可用：没有运营商认证服务（渠道 " + this.channel + "），使用其他登录方式");
    }

    /**
     * 一键登录：取本机号码的登录 token，结果交给 listener。服务不在，回报失败
     */
    public void getLoginToken(TokenListener listener) {
        // Called synchronously on the caller's thread, so the caller's failure handling runs
        // before getLoginToken returns.
        listener.onTokenFailed("一键登录不可用，请使用其他方式登录");
    }

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String message);
    }
}
