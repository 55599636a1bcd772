/*
 * Tracks two maps from callbacks to Boolean flags and broadcasts a Status to them. notifyListeners
 * copies each map under its own lock and then walks the copies, so callbacks run with no map lock
 * held and concurrent changes cannot disturb the loop.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ListenerRegistry {
    public final Map resultCallbacks;
    public final Map statusCallbacks;

    public ListenerRegistry() {
        // Weak keys let a callback drop out once nothing else references it; synchronizedMap makes
        // single calls atomic, but copying still needs the explicit locks used below.
        this.statusCallbacks = Collections.synchronizedMap(new WeakHashMap());
        this.resultCallbacks = Collections.synchronizedMap(new WeakHashMap());
    }

    public ListenerRegistry(Map statusCallbacks, Map resultCallbacks) {
        this.statusCallbacks = statusCallbacks;
        this.resultCallbacks = resultCallbacks;
    }

    public void notifyListeners(boolean includeNewListeners, Status status) {
        HashMap status_map;
        synchronized (this.statusCallbacks) {
            status_map = new HashMap(this.statusCallbacks);
        }
        HashMap result_copy;
        synchronized (this.resultCallbacks) {
            result_copy = new HashMap(this.resultCallbacks);
        }
        for (Map.Entry entry : (Set<Map.Entry>) status_map.entrySet()) {
            if (includeNewListeners || ((Boolean) entry.getValue()).booleanValue()) {
                ((com.google.android.gms.common.api.internal.BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) result_copy.entrySet()) {
            // An entry is notified when includeNewListeners is true or its stored flag is true.
            if (includeNewListeners || ((Boolean) entry2.getValue()).booleanValue()) {
                ((com.google.android.gms.tasks.TaskCompletionSource) entry2.getKey()).trySetException(new ApiException(status));
            }
        }
    }
}
