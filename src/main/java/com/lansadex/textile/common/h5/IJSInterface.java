package com.lansadex.textile.common.h5;

/**
 * js 给app的方法请又来实现该接口
 */

public interface IJSInterface {

    /**
     * 返回：100 回首页，10 关闭页面，其他先在网页里后退
     */
    void goback(String backType);

    /**
     * 打开路由地址或网页
     */
    void pushpage(String href);
}
