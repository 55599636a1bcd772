/*
 * Passes a boolean change on to every listener in a ListenerRegistry, and must run on the main
 * thread. The listener set is copied under the registry's lock, so registering or removing
 * listeners during dispatch leaves the current round unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class ListenerNotifier implements ChangeListener {
    public final ListenerRegistry listenerHolder;

    public ListenerNotifier(ListenerRegistry registry) {
        this.listenerHolder = registry;
    }

    @Override
    public final void onChanged(boolean value) {
        HandlerHolder.assertMainThread();
        ArrayList arrayList;
        ListenerRegistry registry = this.listenerHolder;
        synchronized (registry) {
            arrayList = new ArrayList((HashSet) registry.listeners);
        }
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((ChangeListener) obj).onChanged(value);
        }
    }
}
