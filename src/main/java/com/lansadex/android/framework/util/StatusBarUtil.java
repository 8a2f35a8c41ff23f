/*
 * Sets an activity's status bar background and chooses dark or light status bar icons.
 */
package com.lansadex.android.framework.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色和字体颜色
     *
     * @param darkFont 状态栏字体是否为黑色（Android 6.0 起）
     * @param color    状态栏背景色，0 为透明
     */
    public static void setStatusBar(Activity activity, boolean darkFont, int color) {
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, and the window must draw system bar
        // backgrounds for the color to show. That is why both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so all other
            // system UI flags keep their values.
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
