/*
 * Enum of two gray levels, each with an int code, plus a lookup table from code to constant that
 * is built once when the class loads.
 */
package unnamed;

import java.util.LinkedHashMap;

public enum GrayLevel {
    BLACK(0),
    DARK_GRAY(1);

    public static final ConverterFactory DEFAULT_LEVEL;
    public static final LinkedHashMap BY_VALUE;
    public final int value;

    static {
        DEFAULT_LEVEL = new ConverterFactory(9);
        GrayLevel[] values2 = GrayLevel.values();
        // The capacity comes from mapCapacity for the number of constants but is never below 16.
        // The map keeps declaration order and its keys are boxed Integers, so lookups must pass an
        // Integer.
        int coerced = kotlin.collections.MapsKt.mapCapacity(values2.length);
        if (coerced < 16) {
            coerced = 16;
        }
        LinkedHashMap mutableMap = new LinkedHashMap(coerced);
        for (GrayLevel level : values2) {
            mutableMap.put(level.value, level);
        }
        BY_VALUE = mutableMap;
    }

    GrayLevel(int value) {
        this.value = value;
    }
}
