/*
 * Three scaling modes, each carrying a fixed int code from 0 to 2. The static initializer builds,
 * once, the map from each code to its constant.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;

/**
 * Scaling mode, looked up by its integer value through {@link #valueMap}.
 */
public enum ScaleMode {
    FILL(0),
    CONTAIN(1),
    COVER(2);

    ScaleMode(final int intValue) {
        this.value = intValue;
    }

    public final int getValue() {
        return this.value;
    }

    public final int value;

    public static final ZbtChannelFactory FACTORY = new ZbtChannelFactory(13);
    public static final LinkedHashMap valueMap;

    static {
        // capacityFor sizes the map from the number of constants, and the floor of 16 keeps at
        // least the default capacity.
        int capacity = MapsKt.mapCapacity(values().length);
        LinkedHashMap m = new LinkedHashMap(
                capacity < 16 ? 16 : capacity
        );

        ScaleMode[] arr = values();

        for (ScaleMode scaleMode : arr) {
            // The keys are boxed Integers in declaration order, and a repeated code would keep
            // only the later constant.
            m.put(scaleMode.value, scaleMode);
        }

        valueMap = m;
    }
}
