/*
 * Re-reads a status whenever a broadcast says it may have changed (EventDispatchReceiver kind 0):
 * refresh runs the reader and keeps the value it gives.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class StatusWatcher {
    public final Function0 reader;
    public volatile Object value;

    public StatusWatcher(Function0 reader) {
        this.reader = reader;
    }

    public void refresh() {
        value = reader.invoke();
    }
}
