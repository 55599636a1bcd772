/*
 * Builds a switch lookup table sized to FwUpdateMessageType's constants, mapping ordinal 0 to case
 * 1 and leaving every other ordinal at 0.
 */
package unnamed;

public abstract class FwTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$FwUpdateMessageType;

    static {
        int[] array = new int[FwUpdateMessageType.values().length];
        try {
            array[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$FwUpdateMessageType = array;
    }
}
