// Stand-in for the UTDID device-id library (its served jar also holds a com.ut.device.UTDevice, which
// clashes with the app's own): a stable id from ANDROID_ID, else a UUID kept in preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "utdid_stand_in";
    private static final String KEY = "device_id";

    public static synchronized String getUtdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
