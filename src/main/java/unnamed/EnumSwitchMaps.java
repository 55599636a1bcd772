/*
 * Maps OutputMode ordinals to switch case numbers: only slot 2 is set, to 1, and the other slots
 * stay 0, which reaches no case. A constant missing at runtime leaves the table zeroed instead of
 * failing class initialization.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$unnamed$OutputMode;

    static {
        int[] map = new int[ScaleMode.values().length];
        try {
            // Touching the field throws NoSuchFieldError when the constant is missing
            ZbtChannelFactory external = ScaleMode.FACTORY;
            map[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$unnamed$OutputMode = map;
    }
}
