/*
 * Routes the method to a PHP host. Methods without it use the Node host; PhpDomain.Main applies
 * when no domain is given.
 */
package com.lansadex.android.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口在 PHP 域名下
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PHP {
    PhpDomain value() default PhpDomain.Main;
}
