package org.dranetix.service.connection;

import android.os.IInterface;

/**
 * 服务连接状态：连接成功后 service 被赋值，并在 lock 上唤醒等待的线程
 */
public class ConnectionState {
    public final Object lock = new Object();
    /**
     * Volatile, so a thread woken on lock sees the value written by the connecting thread.
     */
    public volatile IInterface service;
}
