// Stand-in for Tencent Bugly (crash reporting and upgrades): its served package reports to and polls
// Tencent's servers as soon as it starts, which cannot be had here. Nothing is reported.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
