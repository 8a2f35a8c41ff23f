// Stand-in for Walle (not served by any registry): no APK signing block with a channel exists on
// a JVM, so there is never a channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    /** Always null: no channel block. */
    public static String getChannel(Context context) {
        return null;
    }
}
