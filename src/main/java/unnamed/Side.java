/*
 * Two-valued side enum that gives each constant an int value and builds, once at class load, a
 * reverse map from value to constant.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;

public enum Side {
    LEFT(0),
    RIGHT(1);

    public static final ConverterFactory DEFAULT_CONVERTER = new ConverterFactory(10);
    public static final LinkedHashMap BY_VALUE;

    static {
        Side[] entries = Side.values();
        int capacity = MapsKt.mapCapacity(entries.length);
        // The capacity never drops below 16, so the two entries fit without resizing.
        if (capacity < 16) capacity = 16;
        LinkedHashMap map = new LinkedHashMap(capacity);
        for (Side entry : entries)
            map.put(entry.value, entry);
        BY_VALUE = map;
    }

    public final int value;

    Side(int i) {
        this.value = i;
    }
}
