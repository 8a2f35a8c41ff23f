/*
 * Passed to the provider's getPhpHost to choose which PHP host prefixes relative URIs.
 */
package com.lansadex.android.framework.data.annotation;

/**
 * PHP 接口的域名：主站和代发
 */
public enum PhpDomain {
    Main, DaiFa
}
