/*
 * Receives whether an H5 payment succeeded, plus its message text.
 */
package com.lansadex.textile.common.h5;

/**
 * H5支付回掉
 */

public interface H5PayCallBack {
    void onResult(boolean success, String info);
}
