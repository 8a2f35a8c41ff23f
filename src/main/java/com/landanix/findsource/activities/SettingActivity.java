/*
 * Each settings row runs its action from a click listener set in onCreate. The WiFi-only flag is
 * stored through SettingManager and pushed to ZImage on every toggle. Cache size is computed on a
 * background thread and shown on the main thread; clearing deletes the cache directory's contents
 * in the background, then measures again. The logout row's visibility is refreshed in onResume,
 * and logging out needs a confirm in the dialog.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.ui.widget.SwitchView;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;
import com.lansadex.textile.common.user.LoginManager;

import java.io.File;
import java.util.Locale;

/**
 * 设置：仅 WiFi 加载图片、修改密码、协议与隐私、关于我们、清除缓存、退出登录。
 */
public class SettingActivity extends TitleBarActivity {

    /**
     * Read again by LaunchingActivity at start-up and handed to ZImage.setWifiOnly.
     */
    private static final String KEY_WIFI_ONLY = "wifiOnly";

    private SwitchView switchWifi;
    private TextView tvCacheSize;
    private View tvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");

        switchWifi = ViewUtil.findView(this, R.id.switch_wifi);
        tvCacheSize = ViewUtil.findView(this, R.id.tv_cache_size);
        tvLogout = ViewUtil.findView(this, R.id.tv_logout);

        // The switch starts from the stored flag.
        switchWifi.setChecked(SettingManager.getBoolean(KEY_WIFI_ONLY));
        // The switch is toggled by hand on click, as on the address page; the image loader follows
        // at once.
        switchWifi.setOnClickListener(v -> {
            // The next value is the inverse of what is shown, e.g. shown off gives true, which is
            // then shown, saved and applied.
            boolean wifiOnly = !switchWifi.isChecked();
            switchWifi.setChecked(wifiOnly);
            SettingManager.putBoolean(KEY_WIFI_ONLY, wifiOnly);
            ZImage.setWifiOnly(wifiOnly);
        });
        ViewUtil.findView(this, R.id.tv_update_password).setOnClickListener(v ->
                startActivity(UpdatePasswordActivity.newIntent(this)));
        // 17：用户协议 44：隐私政策
        ViewUtil.findView(this, R.id.tv_agreement).setOnClickListener(v ->
                Router.navigateAppHref(this, "AgreementActivity?id=17"));
        ViewUtil.findView(this, R.id.tv_privacy).setOnClickListener(v ->
                Router.navigateAppHref(this, "AgreementActivity?id=44"));
        ViewUtil.findView(this, R.id.tv_about).setOnClickListener(v ->
                Router.navigateAppHref(this, "AboutUsActivity"));
        ViewUtil.findView(this, R.id.ll_clear_cache).setOnClickListener(v -> clearCache());
        // Logout runs only on OK, and the page closes afterwards.
        tvLogout.setOnClickListener(v -> IAlertDialog.newOkCancel(this)
                .addMessage("确定退出登录吗？")
                .setOkListener(view -> {
                    LoginManager.logout();
                    finish();
                })
                .show());

        // Measured once on open and again after each clear.
        showCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging in or out may happen on pages opened from here.
        tvLogout.setVisibility(LoginManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * The cache is the app's cache directory: downloaded images and cached responses.
     */
    private void showCacheSize() {
        // The directory is taken on the main thread; only the File goes to the background task.
        final File cacheDir = getCacheDir();
        TaskUtil.postToBackground(() -> {
            final long size = sizeOf(cacheDir);
            // The text view is touched only on the main thread.
            TaskUtil.postToMain(() -> tvCacheSize.setText(formatSize(size)));
        });
    }

    private void clearCache() {
        final File cacheDir = getCacheDir();
        TaskUtil.postToBackground(() -> {
            // listFiles returns null for a non-directory or an I/O error; only the children are
            // deleted, so the cache directory itself stays.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
            TaskUtil.postToMain(() -> {
                ToastUtil.showText(this, "缓存已清除");
                // The size is measured again rather than set to zero, so files that failed to
                // delete still count.
                showCacheSize();
            });
        });
    }

    /**
     * Adds the lengths of all files below file; an unreadable or missing directory counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; the boolean result is
     * ignored.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Below 1 MiB sizes show as whole kilobytes rounded down, e.g. 5000 gives "4K" and 0 gives
     * "0K". From 1 MiB up they show with one decimal in megabytes, e.g. 1572864 gives "1.5M".
     * Locale.US keeps the decimal point a dot.
     */
    private static String formatSize(long size) {
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }
}
