/*
 * Tracks listener keys issued by a Registrar. registerKey files each new key under its type
 * string, addListener marks a key as pending and binds it, and removeListener undoes both before
 * the Registrar unregisters it. All three methods are synchronized on the instance, so they never
 * interleave with each other. removeListener finds a key's type only if registerKey filed the key
 * first.
 */
package unnamed;

import androidx.collection.ArraySet;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ListenerKeyRegistry {
    public static final ArrayMap GLOBAL_REGISTRY = new ArrayMap();
    /**
     * Maps each type string to the set of its keys; a set is created on first use and is left in
     * place even after it is emptied.
     */
    public final ArrayMap keyedListeners = new ArrayMap();
    public final ArraySet pendingKeys = new ArraySet(0);
    public final ArrayMap listenerEntries = new ArrayMap();

    public final synchronized PendingResult registerKey(Registrar registrar, Object obj, String type) {
        PendingResult register;
        BaseModule.checkNotNull(obj);
        register = registrar.register(obj, type);
        ListenerKey listenerKey = register.key;
        BaseModule.checkNotNullWithMessage(listenerKey, "Key must not be null");
        Set set = (Set) this.keyedListeners.getOrDefault(type, null);
        if (set == null) {
            set = new ArraySet(0);
            this.keyedListeners.put(type, set);
        }
        set.add(listenerKey);
        return register;
    }

    public final synchronized com.google.android.gms.tasks.Task addListener(Registrar registrar, TaggedHolder taggedHolder) {
        com.google.android.gms.tasks.Task fail;
        PendingResult pendingResult = (PendingResult) ((ParsedFrame2) taggedHolder.primary).payload;
        ListenerKey listenerKey = pendingResult.key;
        BaseModule.checkNotNullWithMessage(listenerKey, "Key must not be null");
        // add is true only when the key was not already pending, and the completion callback is
        // given this flag.
        boolean add = this.pendingKeys.add(listenerKey);
        fail = registrar.bind(taggedHolder);
        NativeJoinSession nativeJoinSession = new NativeJoinSession(this, registrar, listenerKey, add);
        // getClass() throws NullPointerException if bind returned null, so no callback is attached
        // to a missing chain.
        fail.getClass();
        fail.addOnFailureListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, nativeJoinSession::onError);
        return fail;
    }

    public final synchronized com.google.android.gms.tasks.Task removeListener(Registrar registrar, ListenerKey listenerKey) {
        String str;
        this.pendingKeys.remove(listenerKey);
        Iterator it = this.keyedListeners.keySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                str = null;
                break;
            }
            str = (String) it.next();
            Set set = (Set) this.keyedListeners.getOrDefault(str, null);
            // getOrDefault cannot return null here, because every type in the map was stored
            // together with a set; only the first type that holds the key is cleared.
            if (set.contains(listenerKey)) {
                set.remove(listenerKey);
                break;
            }
        }
        if (str != null) {
            Iterator it2 = this.listenerEntries.entrySet().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Map.Entry entry = (Map.Entry) it2.next();
                Object value = entry.getValue();
                BaseModule.checkNotNullWithMessage(value, "Listener must not be null");
                // An empty type only throws when there is at least one entry to compare against.
                if (TextUtils.isEmpty(str)) {
                    throw new IllegalArgumentException("Listener type must not be empty");
                } else if (new ListenerKey(value, str).equals(listenerKey)) {
                    this.listenerEntries.remove(entry.getKey());
                    break;
                }
            }
        }
        return registrar.unregister(listenerKey);
    }

    /** The registry of a Nearby client, kept in GLOBAL_REGISTRY per client. */
    public static ListenerKeyRegistry forClient(NearbyClientImpl client) {
        synchronized (GLOBAL_REGISTRY) {
            ListenerKeyRegistry registry = (ListenerKeyRegistry) GLOBAL_REGISTRY.get(client);
            if (registry == null) {
                registry = new ListenerKeyRegistry();
                GLOBAL_REGISTRY.put(client, registry);
            }
            return registry;
        }
    }

    /** Registers a Nearby client's listener under its type ("discovery"); the handle names it in calls. */
    public final synchronized DiscoveryListenerHandle register(NearbyClientImpl client, Object listener, String type) {
        DiscoveryListenerHandle handle = new DiscoveryListenerHandle(listener, type);
        this.listenerEntries.put(type, handle);
        return handle;
    }

    /** Runs a built call on the client; the task completes when the client has taken it. */
    public final com.google.android.gms.tasks.Task submit(NearbyClientImpl client, ApiCallBuilder request) {
        com.google.android.gms.tasks.TaskCompletionSource<Void> source = new com.google.android.gms.tasks.TaskCompletionSource<>();
        request.call.run(source);
        return source.getTask();
    }
}
