/*
 * Three levels, each with a numeric code, a delayMs value and a retry count, plus a lookup map
 * from code to level.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;

public enum QualityLevel {
    OFF(0, 0, 0),
    LOW(1, 30, 3),
    HIGH(2, 20, 5);

    public static final ConverterFactory converter = new ConverterFactory(14);
    public static final LinkedHashMap byValue;
    public final int code;
    public final int delayMs;
    public final int retries;

    static {
        QualityLevel[] levels = values();
        // The map capacity comes from MapFactory.capacityFor and is raised to at least 16.
        int capacity = MapsKt.mapCapacity(levels.length);
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap map = new LinkedHashMap(initialCapacity);

        for (QualityLevel it : levels) {
            // Codes are boxed as keys, and iteration follows declaration order.
            map.put(it.code, it);
        }
        byValue = map;
    }

    private QualityLevel(int code, int delayMs, int retries) {
        this.code = code;
        this.delayMs = delayMs;
        this.retries = retries;
    }
}
