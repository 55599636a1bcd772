/*
 * One bound service as its clients share it: the service's component name and the connections
 * waiting on it. MessageTask kind 26 hands a newly connected binder to every one of them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;

import java.util.HashSet;

public final class ServiceBinder {
    public final ComponentName name;
    public final HashSet<ServiceConnection> connections = new HashSet<>();

    public ServiceBinder(ComponentName name) {
        this.name = name;
    }
}
