/*
 * Shows the agreement dialog half a second after the welcome screen opens and closes the screen on
 * decline. On acceptance it initializes the SDKs and opens MainActivity, passing on any external
 * link it was started with.
 */
package com.landanix.findsource;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.landanix.findsource.event.EnterAppEvent;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.eventbus.EventBusHelper;
import com.lansadex.textile.common.setting.SettingManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎页
 */
public class LaunchingActivity extends BaseActivity {
    /**
     * 外部链接（路由 launcher 的 chainUriForMain），进入首页后再打开
     */
    private String chainUri;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Null when the launching intent has no chainUriForMain extra, and then enterApp adds no
        // link.
        chainUri = intent.getStringExtra("chainUriForMain");
    }

    private void enterApp() {
        // After another 500 ms, initSdks runs before MainActivity starts, since the agreement has
        // just been accepted.
        TaskUtil.postToMainDelayed(() -> {
            ((BaseApplication) ZData.getContext()).initSdks();
            Intent main = MainActivity.createIntent(this);
            if (chainUri != null && !chainUri.isEmpty()) {
                // 首页打开后由 BaseActivity.handleChainIntent 解码并跳转
                main.putExtra("_chain_", Uri.encode(chainUri));
            }
            startActivity(main);
            finish();
        }, 500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBusHelper.register(this, this);
        ZImage.setWifiOnly(SettingManager.getBoolean("wifiOnly"));

        TaskUtil.postToMainDelayed(() -> {
            FunctionTools.showArrangementDialog(this, view -> finish(), view -> {
               enterApp();
            });
        }, 500L);
    }

    /**
     * Code elsewhere can post EnterAppEvent to go on without the dialog's accept button, and it
     * runs the same enterApp path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterAppEvent(EnterAppEvent event) {
        enterApp();
    }
}
