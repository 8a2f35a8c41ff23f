package com.lansadex.textile.common.config;

/**
 * 应用 BuildConfig 类的完整类名，由 Application 启动时设置
 */
public class AppBuildConfigClass {
    /**
     * null until the Application sets it. Readers that run earlier see null.
     */
    public static String className;
}
