/*
 * Hands LOCATION_UPDATE broadcasts (through EventDispatchReceiver) to one listener: each update
 * is staged as a LocationUpdate carrying the feed's last value and count, and publish delivers a
 * staged update to the listener (source) once, or, when forced, the last one again.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class LocationFeed {
    public final Function1 source;
    public float lastValue;
    public int lastCount;
    public LocationUpdate pending;
    public LocationUpdate published;

    public LocationFeed(Function1 source) {
        this.source = source;
    }

    public void publish(boolean force) {
        LocationUpdate update = pending;
        pending = null;
        if (update == null && force) {
            update = published;
        }
        if (update != null) {
            published = update;
            lastCount = update.count + 1;
            source.invoke(update);
        }
    }
}
