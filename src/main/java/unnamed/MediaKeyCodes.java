/*
 * Holds NONE = 0 and, when the class loads, passes three key codes to ByteArrays.toSet.
 */
package unnamed;

public abstract class MediaKeyCodes {

    public static final int NONE = 0;

    static {
        // media next, previous and play/pause key codes
        final Integer[] elements = {87, 88, 85};

        ByteArrays.toSet(elements);
    }
}
