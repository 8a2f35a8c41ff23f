/*
 * Marks a proxy method as a GET request. Its parameters are appended to the URL as a query string
 * instead of being sent as a body.
 */
package com.lansadex.android.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * GET 请求：uri 为接口路径（以 http 开头时为完整地址），dataType 为响应解析成的实体类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    String uri();

    Class<?> dataType();
}
