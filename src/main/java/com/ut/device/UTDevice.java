package com.ut.device;

import android.content.Context;

public class UTDevice {
    /**
     * Passes the same context straight to com.ta.utdid2.device.UTDevice.b.
     */
    public static String a(Context context) {
        return com.ta.utdid2.device.UTDevice.b(context);
    }
}
