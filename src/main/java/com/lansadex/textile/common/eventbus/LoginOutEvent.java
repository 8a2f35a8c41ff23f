package com.lansadex.textile.common.eventbus;

/**
 * 退出登录事件
 */
public class LoginOutEvent {

}
