// Stand-in for MobSDK (not served by any registry): keeps the context and the user's privacy
// decision locally; nothing is sent to the Mob servers.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context context) {
        MobSDK.context = context == null ? null : context.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
