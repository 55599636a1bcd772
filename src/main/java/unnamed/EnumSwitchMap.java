/*
 * The table is filled once at class load with one slot per MappedEnum constant: ordinal 0 maps to
 * 1, ordinal 1 maps to 2, and any other slot stays 0.
 */
package unnamed;

// Maps enum ordinals to switch case labels.
public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$unnamed$MappedEnum;

    static {
        int[] ordinals = new int[SettingEvent.values().length];
        // Each write sits in its own try, so a failure on one entry leaves the other entry filled.
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$MappedEnum = ordinals;
    }
}
