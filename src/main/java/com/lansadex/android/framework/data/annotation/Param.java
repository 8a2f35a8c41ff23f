/*
 * Names a request argument. Null values are not sent, and a null path value replaces its segment
 * with an empty string.
 */
package com.lansadex.android.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求参数名；以 ":" 开头时替换 uri 中的同名路径段，不作为参数发送
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
