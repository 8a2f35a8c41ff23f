package com.lansadex.textile.common.user;

/**
 * 登录的会员变了：登录或退出登录
 */
public class UserChangeEvent {
}
