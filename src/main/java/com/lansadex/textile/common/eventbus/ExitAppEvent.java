package com.lansadex.textile.common.eventbus;

/**
 * 应用退出事件
 */
public class ExitAppEvent {
}
