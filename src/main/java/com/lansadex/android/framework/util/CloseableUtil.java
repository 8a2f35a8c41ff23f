/*
 * Closes any Closeable quietly, for cleanup code that must not fail.
 */
package com.lansadex.android.framework.util;

import java.io.Closeable;

public class CloseableUtil {

    /**
     * 关闭流、Cursor 或数据库，null 和关闭时的异常都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catching Exception also swallows runtime exceptions thrown by close.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
