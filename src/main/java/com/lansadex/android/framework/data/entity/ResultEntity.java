/*
 * Lets callers read the server message without knowing the concrete response type.
 */
package com.lansadex.android.framework.data.entity;

/**
 * 带服务器提示信息的响应
 */
public interface ResultEntity {
    String getResponseMsg();
}
