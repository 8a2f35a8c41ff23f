package com.lansadex.textile.common.config;

/**
 * 应用配置
 */
public class Config {

    /**
     * 调试模式：打开接口日志和调试工具
     */
    public static final boolean DEBUG = false;

    /**
     * 接口域名。系统属性 findsource.api.host 可以把它指向别的服务器（如本机的测试服务器）。
     * NodeJS 和 PHP 接口都在这个域名下，代发接口在其 /daifa/ 下。
     */
    public static String API_HOST = System.getProperty("findsource.api.host", "https://api.sourcing.example");

    /**
     * 用户协议
     */
    public static final String URL_AGREEMENT = "apphref://AgreementActivity?id=17";
}
