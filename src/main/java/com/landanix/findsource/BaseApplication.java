/*
 * Starts the app in two stages. onCreate always sets up data, settings, the database, image
 * loading, login state and routes, and then calls initSdks. initSdks sets up the third-party SDKs
 * and asks for permissions, but only once FunctionTools.isArrangementAccepted is true, and only
 * the first time it gets that far. When the user accepts later, LaunchingActivity calls initSdks
 * again through the application context.
 */
package com.landanix.findsource;

import android.Manifest;

import androidx.multidex.MultiDexApplication;

import com.landanix.findsource.tools.ChannelUtil;
import com.landanix.findsource.tools.FunctionTools;
import com.landanix.findsource.tools.ShareTools;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.textile.common.config.AppBuildConfigClass;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.config.ZDefaultParamProvider;
import com.lansadex.textile.common.db.GDaoManager;
import com.lansadex.textile.common.loadingview.ZLoadingView;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.tools.ActivitiesManager;
import com.lansadex.textile.common.tools.AntiHijack;
import com.lansadex.textile.common.tools.FileTools;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UMVerifyManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    /**
     * Set only after the agreement check passes, so a call made before acceptance leaves it false
     * and a later call can still do the setup; it is never reset.
     */
    private boolean initialized = false;

    private void requestPermissions() {
        MultiplePermissionsListener dialogMultiplePermissionsListener =
                new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                };
        // Asks for all listed permissions at once. The listener ignores the result report, so
        // startup goes on whether or not any are granted, and a rationale request just resumes the
        // request.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.ACCOUNT_MANAGER,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .withListener(dialogMultiplePermissionsListener)
                .check();
    }

    public void initSdks() {
        // Runs on every onCreate but returns at once until the agreement is accepted; after one
        // full run, later calls from LaunchingActivity also return here.
        if (!FunctionTools.isArrangementAccepted() || this.initialized) {
            return;
        }
        this.initialized = true;

        // ZData is initialized a second time here, now with a ZDefaultParamProvider, after the
        // plain init in onCreate.
        ZData.init(this, new ZDefaultParamProvider("default"));
        FileTools.initStorageDirs("找源头");

        String appName = getResources().getString(R.string.app_name);
        AntiHijack.setWarningText(getResources().getString(R.string.tip_ahijack_toast, appName));

        ActivitiesManager.init(this);

        IjkPlayerManager.setLogLevel(8);

        // 设置x5浏览器 优化打开方式
        HashMap<String, Object> map = new HashMap<>();
        // These settings go to initTbsSettings before initX5Environment is called; the init
        // callback below only logs.
        map.put("use_private_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.debug("BaseApplication", "initX5Environment onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.debug("BaseApplication", "initX5Environment onViewInitFinished:" + isX5Core);
            }
        });
        ShareTools.submitPolicy(true);

        // Crash reporting runs in debug mode only when Config.DEBUG is set.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", Config.DEBUG);

        // Completes the UMVerifyManager setup begun by preInit in onCreate, with the same channel
        // value.
        UMVerifyManager.getInstance().init(ChannelUtil.getChannel(this));

        requestPermissions();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppBuildConfigClass.className = getPackageName() + ".BuildConfig";
        ZData.init(this);
        ZData.setDebugEnabled(Config.DEBUG);
        SettingManager.init(this);
        GDaoManager.init();
        ZImage.init(this);
        // SimpleDataView builds its loading views through this constructor reference, so they are
        // ZLoadingView instances.
        SimpleDataView.loadingViewCreator = ZLoadingView::new;

        LoginManager.init();
        User user = LoginManager.getUser();
        // With a saved logged-in user, the user's key is passed to ZData; with no saved user no
        // key is set.
        if (user != null) {
            ZData.setMemberKey(user.getKey());
        }

        String channel = ChannelUtil.getChannel(this);
        UMVerifyManager.getInstance().preInit(channel);

        // Inside onCreate this does work only when the agreement was accepted in an earlier run.
        initSdks();

        MallRouter.registerRoutes();
    }
}
