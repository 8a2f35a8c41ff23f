/*
 * Marks a request method as cached. The handler copies maxAge into both the miner's cache timeout
 * and its maximum age.
 */
package com.lansadex.android.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 成功的响应缓存到磁盘，maxAge 毫秒内直接使用缓存
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    long maxAge();
}
