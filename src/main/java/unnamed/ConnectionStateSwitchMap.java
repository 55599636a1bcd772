/*
 * Maps ConstantState4 ordinals to switch case numbers: ordinal 2 to case 1, ordinal 5 to case 2,
 * and every other ordinal to 0, which matches no case.
 */
package unnamed;

// Ordinal lookup table for switches over ConnectionState.
public abstract class ConnectionStateSwitchMap {
    public static final int[] $SwitchMap$unnamed$ConnectionState;

    static {
        int[] stateMap = new int[ConnectionState4.values().length];
        try {
            stateMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[5] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$ConnectionState = stateMap;
    }
}
