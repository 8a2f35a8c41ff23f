/*
 * Bridges Android service binding to a shared ConnectionState. Connecting stores a wrapped proxy
 * and wakes one thread waiting on the state's lock, and disconnecting clears it.
 */
package org.dranetix.service.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.dranetix.service.Stub;

public class ServiceConnector implements ServiceConnection {

    public final ConnectionState state;

    public ServiceConnector(ConnectionState state) {
        this.state = state;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stored before notify so the woken thread finds the proxy already set.
        state.service = Stub.proxy.wrap(service);

        synchronized (state.lock) {
            state.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        state.service = null;
    }
}
