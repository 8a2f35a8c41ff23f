/*
 * Shared pull-to-refresh tuning: pull resistance, the pull distance relative to header height,
 * close durations in milliseconds, and a header kept visible while refreshing.
 */
package com.lansadex.android.framework.ui.data;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PTRConfig {

    public static void configure(PtrFrameLayout ptrFrame) {
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }
}
