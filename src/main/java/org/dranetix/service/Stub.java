/*
 * Wraps a binder in an IInterface whose asBinder returns that same binder. The shared proxy keeps
 * no state, and a null binder gives null instead of a wrapper.
 */
package org.dranetix.service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * 服务端 Binder 到调用方接口的转换
 */
public class Stub {

    public static final Proxy proxy = new Proxy();

    public static class Proxy {
        public IInterface wrap(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
