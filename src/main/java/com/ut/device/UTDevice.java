package com.ut.device;

import android.content.Context;

public class UTDevice {
    /**
     * Passes the same context straight to com.ta.utdid2.device.UTDevice.getUtdid.
     */
    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
}
