/*
 * Warns the user with a toast when, one second after checkHijack is called, the foreground app is
 * neither this app nor a trusted package. The check runs on a background thread. It fills the
 * static whitelist on first use, then finds the top package. On Lollipop and later it scans the
 * running processes; on older versions it reads the top running task. Then it compares the result.
 * The warning toast is posted back to the main thread using warningText, which callers may set
 * beforehand.
 */
package com.lansadex.textile.common.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hijack 检测器
 */

public class AntiHijack {


    /**
     * Shared by every check; filled once by buildWhitelist and never cleared, so later checks
     * reuse the first snapshot of installed system apps.
     */
    private static List<String> whitelist = new ArrayList<>();

    // 设置非自家应用进入前台时出现的气流文字
    public static String warningText;


    /**
     * 设置非自家应用进入前台时出现的气流文字
     */
    public static void setWarningText(String warningMsg) {
        // A blank value makes the next warning fall back to the built-in message, which is then
        // written back into this field.
        warningText = warningMsg;
    }


    /**
     * 初始化
     *
     * @param context Application 的 Context 即可
     */
    static void init(Context context) {

        // Called on every check; buildWhitelist does nothing once the list holds entries.
        buildWhitelist(context);
    }


    /**
     * 检测
     *
     * @param context Application 的 Context 即可
     */
    public static void checkHijack(final Context context) {

        // 延迟检测
        TaskUtil.postToBackgroundDelayed(new Runnable() {
            @Override
            public void run() {

                if (context == null) {
                    return;
                }
                init(context);

                // Build.VERSION.SDK is the API level as a string; if it cannot be parsed, SDK_INT
                // stays 0, which sends the lookup down the pre-Lollipop task path.
                int SDK_INT = 0;
                try {
                    SDK_INT = Integer.valueOf(Build.VERSION.SDK);//把字符串转换成整型
                } catch (NumberFormatException e) {
                    //防止字符串转换失败引发异常，程序异常退出
                }

                String top;
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    top = getForegroundProcessName(context);
                } else {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                        ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
                        top = componentInfo.getPackageName();
                    } else {
                        top = null;
                    }
                }

                if (StringUtil.isEqual(top, context.getPackageName())) {
                    // 自家应用即使挂后台也不做处理的
                    return;
                }

                // Linear scan; a null top matches no entry because String.equals(null) is false,
                // so it leads to the warning.
                boolean trusted = false;
                for (String pkg : whitelist) {
                    if (pkg.equals(top)) {
                        trusted = true;
                        break;
                    }
                }
                if (!trusted) {
                    // The check runs on a background thread, so the toast is posted to the main
                    // thread.
                    TaskUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtil.isBlank(warningText)) {
                                warningText = "APP\u5df2\u8fdb\u5165\u540e\u53f0\uff0c\u586b\u5199\u4fe1\u606f\u65f6\u8bf7\u8c28\u614e";
                            }

                            Toast t = Toast.makeText(context, warningText, Toast.LENGTH_SHORT);
                            // Bottom of the screen, raised by 50 pixels.
                            t.setGravity(Gravity.BOTTOM, 0, 50);
                            t.show();
                        }
                    });
                }
            }
        }, 1000L);
    }

    /**
     * 获取回来的 pkgName 可能不准确
     *
     * @return 前台应用包名
     */
    public static String getForegroundProcessName(Context context) {
        String pkgName = null;

        // processState is read by reflection. If the lookup fails, the field stays null and each
        // getInt below throws and is caught. No process is then chosen and null is returned.
        Field processStateField = null;
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processList = am.getRunningAppProcesses();

        if (processList == null) {
            return null;
        }

        ActivityManager.RunningAppProcessInfo foregroundProcess = null;
        for (int i = 0; i < processList.size(); ++i) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) processList.get(i);
            // The first process with foreground importance and a processState equal to
            // PROCESS_STATE_TOP wins; its process name is returned as the package name.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                try {
                    state = processStateField.getInt(process);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state != null) {
                    int PROCESS_STATE_TOP = 2;
                    if (state == PROCESS_STATE_TOP) {
                        foregroundProcess = process;
                        break;
                    }
                }
            }
        }
        if (foregroundProcess != null) {
            pkgName = foregroundProcess.processName;
        }

        return pkgName;
    }


    private static void buildWhitelist(Context context) {
        if (ListUtil.isEmpty(whitelist)) {
            PackageManager packageManager = context.getPackageManager();
            // Every installed app flagged FLAG_SYSTEM is trusted; sorting by display name only
            // changes the order of entries, not which ones are trusted.
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(packageManager));
            for (ApplicationInfo appinfo : packages) {
                if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    whitelist.add(appinfo.packageName);
                }
            }

            // 支付宝
            whitelist.add("com.eg.android.AlipayGphone");


            // 分享
            whitelist.add("com.tencent.mqq");
            whitelist.add("com.tencent.mm");
        }
    }
}
