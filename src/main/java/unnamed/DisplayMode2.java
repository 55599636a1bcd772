/*
 * Lists display modes, each with a fixed int code, and builds a lookup map from code to constant
 * when the class loads.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;

public enum DisplayMode2 {
    DISABLED(0), EXIT_DIALOG(1), TOGGLE_FULLSCREEN(2), NIGHT_OVERLAY(3), DIM_SCREEN(4);

    public static final ConverterFactory FACTORY = new ConverterFactory(7);
    public static final LinkedHashMap BY_CODE;
    public final int code;

    static {
        final DisplayMode2[] values = values();
        // The map is sized from the number of constants but never below 16.
        final int capacity = MapsKt.mapCapacity(values.length);
        Object byCode;
        if (capacity < 16) {
            byCode = new LinkedHashMap(16);
        } else {
            byCode = new LinkedHashMap(capacity);
        }
        // Entries go in declaration order, so iteration follows that order, and a repeated code
        // would keep the later constant.
        for (final DisplayMode2 mode : values) {
            ((LinkedHashMap)byCode).put(mode.code, mode);
        }
        BY_CODE = (LinkedHashMap)byCode;
    }

    DisplayMode2(int code) {
        this.code = code;
    }

}
