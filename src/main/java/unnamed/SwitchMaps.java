/*
 * Builds arrays at class load, indexed by enum ordinal, that give each constant its case number.
 * Constants that have no case keep 0.
 */
package unnamed;

// Ordinal lookup tables for switches over enums.
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$unnamed$MappedState;

    static {
        // MappedState ordinals 0, 1 and 2 map to cases 1, 2 and 3.
        int[] stateMap = new int[ZipMethod.values().length];
        try {
            stateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$MappedState = stateMap;
        // MappedType ordinals 5, 4, 6, 8 and 9 map to cases 1 to 5; all other ordinals stay 0.
        int[] typeMap = new int[OutputKind.values().length];
        try {
            typeMap[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[9] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
