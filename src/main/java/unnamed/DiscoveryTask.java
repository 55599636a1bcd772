/*
 * The discovery call that SwitchTask kind 20 submits: on the given client it discovers the service
 * id with the options, reporting to the listener that handle holds. run completes the source once
 * the client has taken the request, or fails it when the listener was already cleared. The Nearby
 * service reports what it finds to a DiscoveryListenerStub, whose reports reach the client's
 * discovery (ResultCallbackDispatcher kinds 4 and 5) on its session worker.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class DiscoveryTask {
    public final NearbyClientImpl client;
    public final String serviceId;
    public final DiscoveryListenerHandle handle;
    public final DiscoveryOptions options;

    public DiscoveryTask(NearbyClientImpl client, String serviceId, DiscoveryListenerHandle handle, DiscoveryOptions options) {
        this.client = client;
        this.serviceId = serviceId;
        this.handle = handle;
        this.options = options;
    }

    public void run(TaskCompletionSource<Void> source) {
        if (handle.listener == null) {
            source.setException(new IllegalStateException("discovery listener already cleared"));
            return;
        }
        client.send(1267, this);
        NearbyDiscoveryCallback discovery = (NearbyDiscoveryCallback) handle.listener;
        DiscoveryListenerStub listener = new DiscoveryListenerStub(new CallbackHolder(discovery.nearby.sessionGuard.worker, new DiscoveryCallbacks(discovery.nearby, discovery.token)));
        client.call(3, p -> {
            SafeParcelWriter.writeString(p, 1, serviceId, false);
            SafeParcelWriter.writeIBinder(p, 2, listener, false);
            SafeParcelWriter.writeParcelable(p, 4, options, 0, false);
        });
        source.setResult(null);
    }
}
