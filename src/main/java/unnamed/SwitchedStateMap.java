/*
 * Lookup table from a SwitchedState ordinal to a switch case: ordinal 2 maps to case 1, and every
 * other ordinal maps to 0.
 */
package unnamed;

public abstract class SwitchedStateMap {
    public static final int[] $SwitchMap$unnamed$SwitchedState;

    static {
        int[] map = new int[SwitchedState.values().length];
        try {
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$SwitchedState = map;
    }
}
