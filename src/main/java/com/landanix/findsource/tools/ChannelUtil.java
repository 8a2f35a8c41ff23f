/*
 * Returns the Walle channel read from the APK, or "default" when StringUtil reports it empty.
 */
package com.landanix.findsource.tools;

import android.content.Context;

import com.lansadex.android.framework.util.StringUtil;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtil {
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return StringUtil.isNotEmpty(channel) ? channel : "default";
    }
}
