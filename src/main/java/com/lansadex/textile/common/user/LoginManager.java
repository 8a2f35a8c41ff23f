/*
 * Holds the logged-in member in a static field, mirrors it as JSON under one settings key, and
 * hands its key to ZData. saveUser and logout each update all three and then post a
 * UserChangeEvent, so subscribers see the new state. doAfterLogin keeps at most one pending
 * action. A later call replaces it, logout drops it, and saveUser posts it to the main thread
 * once, and only if the saved user has a key.
 */
package com.lansadex.textile.common.user;

import android.content.Context;

import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.setting.SettingManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录的会员：保存在设置里，会员的 key 交给 ZData 随请求发送。
 * 登录或退出时发出 UserChangeEvent。
 */
public class LoginManager {

    private static final String KEY_USER = "user";

    private static User user;
    private static Runnable afterLogin;

    /**
     * 读出上次保存的会员，SettingManager 初始化之后调用
     */
    public static void init() {
        String json = SettingManager.getString(KEY_USER);
        // No saved JSON means no user. init must run after SettingManager can be read.
        user = StringUtil.isEmpty(json) ? null : ZJson.parseObject(json, User.class);
    }

    public static User getUser() {
        return user;
    }

    public static boolean isLoggedIn() {
        // A user object whose key is empty still counts as logged out, and doAfterLogin treats it
        // the same way.
        return user != null && StringUtil.isNotEmpty(user.getKey());
    }

    /**
     * 登录成功：保存会员，之后的请求带上它的 key，并执行登录前等待的操作
     */
    public static void saveUser(User newUser) {
        user = newUser;
        SettingManager.putString(KEY_USER, ZJson.toJson(newUser));
        ZData.setMemberKey(newUser.getKey());
        EventBus.getDefault().post(new UserChangeEvent());
        // The slot is cleared before the check, so the action runs at most once. If the new user
        // has no key, the action is discarded rather than kept.
        final Runnable pending = afterLogin;
        afterLogin = null;
        if (pending != null && isLoggedIn()) {
            TaskUtil.postToMain(pending);
        }
    }

    public static void logout() {
        user = null;
        afterLogin = null;
        SettingManager.remove(KEY_USER);
        ZData.setMemberKey(null);
        EventBus.getDefault().post(new UserChangeEvent());
    }

    /**
     * 已登录时直接执行；否则打开登录页，登录成功后再执行
     */
    public static void doAfterLogin(Context context, Runnable action) {
        if (isLoggedIn()) {
            // When already logged in, the action runs at once on the caller's thread, not posted.
            action.run();
            return;
        }
        afterLogin = action;
        Router.navigateAppHref(context, "LoginActivity");
    }
}
