/*
 * Times named events from its creation on the elapsed-realtime clock; DispatchLambda kind 8
 * records one each time it is called with the event's name, and logs it when asked.
 */
package unnamed;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventTimer {
    public final String tag;
    public final long startedAt = SystemClock.elapsedRealtime();
    /** Each event's time after startedAt, in milliseconds, in the order first seen. */
    public final Map<String, Long> events = new LinkedHashMap<>();

    public EventTimer(String tag) {
        this.tag = tag;
    }

    public final void record(long at, String name, boolean log) {
        long offset = at - this.startedAt;
        this.events.put(name, offset);
        if (log) {
            Log4.i(this.tag + ": " + name + " at +" + offset + " ms");
        }
    }
}
