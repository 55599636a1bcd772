/*
 * Connection modes, each with a fixed int value; byValue maps each value back to its constant in
 * declaration order.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;

public enum ConnectionMode {
    AUTO(0),
    ALWAYS(1),
    NEVER(2);

    public static final ProfileInstallerAdapter converter = new ProfileInstallerAdapter(28);
    public static final LinkedHashMap byValue;
    public final int value;

    static {
        ConnectionMode[] values = values();
        int capacity = MapsKt.mapCapacity(values.length);
        // The capacity is never below 16; with three constants this floor decides the size.
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (ConnectionMode connectionMode : values) {
            linkedHashMap.put(Integer.valueOf(connectionMode.value), connectionMode);
        }
        byValue = linkedHashMap;
    }

    ConnectionMode(int value) {
        this.value = value;
    }
}
