/*
 * Lists nine sources that can set day or night mode, each with a fixed integer code that equals
 * its declaration position. A code-to-constant lookup is built once, when the class loads.
 */
package unnamed;

import java.util.LinkedHashMap;

public enum DayNightTrigger {
    AUTO(0),
    DAY(1),
    NIGHT(2),
    MANUAL_TIME(3),
    LIGHT_SENSOR(4),
    SCREEN_BRIGHTNESS(5),
    CAR_SIGNAL(6),
    LOCATION(7),
    SYSTEM(8);
    
    /**
     * The value 9 matches the number of constants, so adding a constant means updating it as well.
     */
    public static final SavedStateOwnerKey NUM_SOURCES = new SavedStateOwnerKey(9);
    public static final LinkedHashMap BY_CODE;
    public final int code;

    static {
        DayNightTrigger[] values = values();
        int length = values.length;
        int initialCapacity = kotlin.collections.MapsKt.mapCapacity(length);
        // The capacity is never below 16, even though only nine entries are stored.
        if (initialCapacity < 16) {
            initialCapacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(initialCapacity);
        for (DayNightTrigger dayNightTrigger : values) {
            // Entries keep declaration order, so iterating BY_CODE gives codes 0 through 8 in
            // sequence.
            linkedHashMap.put(Integer.valueOf(dayNightTrigger.code), dayNightTrigger);
        }
        BY_CODE = linkedHashMap;
    }

    private DayNightTrigger(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
