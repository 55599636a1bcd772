/*
 * Indexes observer methods by lifecycle event and calls them reflectively. The constructor inverts
 * the method-to-event map, so each event has a list of methods. dispatchEvent then walks one such
 * list and calls each method on the target object with the arguments its call type asks for.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {
    public final HashMap observerEvents;
    public final HashMap eventObservers;

    public ObserverRegistry(HashMap hashMap) {
        List list;
        this.observerEvents = hashMap;
        this.eventObservers = new HashMap();
        // Builds the inverse map. Methods for the same event share one list, filled in the
        // HashMap's iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            LifecycleEvent lifecycleEvent = (LifecycleEvent) entry.getValue();
            list = (List) this.eventObservers.get(lifecycleEvent);
            if (list == null) {
                list = new ArrayList();
                this.eventObservers.put(lifecycleEvent, list);
            }
            list.add((ObserverMethod) entry.getKey());
        }
    }

    /**
     * A null list means no observers for the event, and nothing happens.
     */
    public static void dispatchEvent(List list, eb1 owner, LifecycleEvent lifecycleEvent, Object obj) {
        if (list != null) {
            // Walks the list from the end, so the method added last is called first.
            int size = list.size() - 1;
            while (size >= 0) {
                ObserverMethod observerMethod = (ObserverMethod) list.get(size);
                Method method = observerMethod.method;
                try {
                    // Call type: 0 takes no arguments, 1 takes the owner, 2 takes the owner and the event.
                    int callType = observerMethod.callType;
                    // A call type other than 0, 1 or 2 invokes nothing, and that observer is
                    // skipped.
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(obj, owner, lifecycleEvent);
                            }
                        } else {
                            method.invoke(obj, owner);
                        }
                    } else {
                        method.invoke(obj, (Object[]) null);
                    }
                    // The index moves on only after a successful call. Observers after a failing
                    // one are not called.
                    size--;
                } catch (InvocationTargetException e) {
                    // The observer's own exception, taken from the wrapper, is passed on with a
                    // message.
                    ErrorFormatter.raiseWithMessage("Failed to call observer method", e.getCause());
                    return;
                } catch (IllegalAccessException e) {
                    ErrorFormatter.raise(e);
                    return;
                }
            }
        }
    }
}
