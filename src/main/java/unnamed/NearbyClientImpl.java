/*
 * The head unit's client of Google Play services' Nearby Connections: it keeps the set of
 * endpoints that are connected (DispatchNode adds and removes them as the service reports) and
 * the messages sent to them. It binds Play services' Nearby Connections service and makes its calls
 * on that binder (startDiscovery, requestConnection, acceptConnection, sendPayload): each call's parcel is the
 * interface token, 1, then one SafeParcelable of numbered fields. On a unit without Play services
 * nothing is bound, nothing reports endpoints, and calls are only recorded.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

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
import java.util.function.Consumer;

public final class NearbyClientImpl {
    public final Context context;
    private final Set<String> endpoints = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Messages handed to the service, as (kind, bytes) pairs, oldest first. */
    public final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());
    /** The state this client shares with others of the same key; NearbyClient sets it. */
    public SharedClientState shared;
    public final Map<String, ListenerHandle> listeners = new ConcurrentHashMap<>();
    public final Map<String, DiscoveryListenerHandle> discoveryListeners = new ConcurrentHashMap<>();

    /** The Nearby Connections service, once bound; calls made before wait for the binding. */
    public volatile NearbyConnectionServiceProxy service;
    private final java.util.concurrent.CountDownLatch binding = new java.util.concurrent.CountDownLatch(1);
    private long nextPayloadId = 1;

    public NearbyClientImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent("com.google.android.gms.nearby.connection.service.START").setPackage("com.google.android.gms");
        try {
            if (!this.context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    service = binder != null ? new NearbyConnectionServiceProxy(binder) : null;
                    binding.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    service = null;
                }
            }, Context.BIND_AUTO_CREATE)) {
                binding.countDown();
            }
        } catch (SecurityException e) {
            binding.countDown();
            AppLog.warn("NearbyManager: Google Play services' Nearby Connections cannot be bound: " + e);
        }
    }

    /** Makes one call on the bound service (off the main thread); false when none is bound. */
    public boolean call(int code, Consumer<Parcel> fields) {
        try {
            binding.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        NearbyConnectionServiceProxy bound = service;
        if (bound == null) return false;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(bound.descriptor);
            data.writeInt(1);
            int start = SafeParcelWriter.beginObjectHeader(data);
            fields.accept(data);
            SafeParcelWriter.finishObjectHeader(data, start);
            bound.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            return true;
        } catch (RemoteException e) {
            throw new IllegalStateException("the Nearby service is gone", e);
        } finally {
            data.recycle();
        }
    }

    /** Accepts the connection that endpointId initiated; its payloads go to payloadListener. */
    public void accept(String endpointId, IBinder payloadListener) {
        call(6, p -> {
            SafeParcelWriter.writeString(p, 1, endpointId, false);
            SafeParcelWriter.writeIBinder(p, 2, payloadListener, false);
        });
    }

    /** Sends the read end of a pipe to endpointId as a stream payload; the service keeps it, this copy is closed. */
    public void sendStream(String endpointId, ParcelFileDescriptor stream) {
        ConfigType payload = new ConfigType(nextPayloadId++, 3, null, stream);
        call(8, p -> {
            SafeParcelWriter.writeStringArray(p, 1, new String[]{endpointId}, false);
            SafeParcelWriter.writeParcelable(p, 2, payload, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, false);
        });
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
