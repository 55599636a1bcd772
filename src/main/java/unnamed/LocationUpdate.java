/*
 * One staged location update of a LocationFeed: its listener, a value and the running count.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class LocationUpdate {
    public final Function1 source;
    public float value;
    public int count;

    public LocationUpdate(Function1 source) {
        this.source = source;
    }
}
