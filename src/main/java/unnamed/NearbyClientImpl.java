/*
 * The head unit's client of Google Play services' Nearby Connections: it keeps the set of
 * endpoints that are connected (DispatchNode adds and removes them as the service reports) and
 * the messages sent to them. On a unit without Play services nothing reports endpoints, so the
 * set stays empty and sends are only recorded.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import kotlin.jvm.functions.Function0;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NearbyClientImpl {
    public final Context context;
    private final Set<String> endpoints = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Messages handed to the service, as (kind, bytes) pairs, oldest first. */
    public final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());
    /** The state this client shares with others of the same key; NearbyClient sets it. */
    public SharedClientState shared;
    public final Map<String, ListenerHandle> listeners = new ConcurrentHashMap<>();
    public final Map<String, DiscoveryListenerHandle> discoveryListeners = new ConcurrentHashMap<>();

    public NearbyClientImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addEndpoint(String endpointId) {
        endpoints.add(endpointId);
    }

    public void removeEndpoint(String endpointId) {
        endpoints.remove(endpointId);
    }

    public Set<String> connectedEndpoints() {
        synchronized (endpoints) {
            return new LinkedHashSet<>(endpoints);
        }
    }

    public void send(int kind, Object message) {
        sent.add(new Object[]{kind, message});
    }

    /** Registers a discovery listener under its type ("discovery"); the discovery call carries the handle. */
    public DiscoveryListenerHandle register(Object listener, String type) {
        DiscoveryListenerHandle handle = new DiscoveryListenerHandle(listener, type);
        discoveryListeners.put(type, handle);
        return handle;
    }

    /** Runs a built call on this client; the task completes when the client has taken it. */
    public com.google.android.gms.tasks.Task submit(ApiCallBuilder request) {
        com.google.android.gms.tasks.TaskCompletionSource<Void> source = new com.google.android.gms.tasks.TaskCompletionSource<>();
        request.call.run(source);
        return source.getTask();
    }

    /** Registers a listener under its type name; calls that need it carry the returned handle. */
    public ListenerHandle registerListener(Object listener, String type) {
        ListenerHandle handle = new ListenerHandle(listener, type);
        listeners.put(type, handle);
        return handle;
    }

    /** Forgets an endpoint before a new request to it. */
    public void prepareEndpoint(String endpointId) {
        removeEndpoint(endpointId);
    }

    /** Runs a built service call; its task fails with what the call threw. */
    public Task execute(int priority, Function0 call) {
        try {
            return Tasks.forResult(call.invoke());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** Drops the connection to an endpoint. */
    public void cancel(String endpointId) {
        removeEndpoint(endpointId);
    }
}
