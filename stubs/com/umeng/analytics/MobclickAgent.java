// Stand-in for UMeng analytics (its served package fails to load under Robolectric): an analytics
// service that cannot be had here; there is nothing to save before the process ends.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onKillProcess(Context context) {
    }
}
