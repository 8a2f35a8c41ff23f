package com.lansadex.textile.common.h5;

/**
 * js 给app的方法请又来实现该接口
 */

public interface IJSInterface {
}
