/*
 * Holds NONE = 0 and, when the class loads, passes three key codes to SetsKt.setOf.
 */
package unnamed;

import kotlin.collections.SetsKt;

public abstract class MediaKeyCodes {

    public static final int NONE = 0;

    static {
        // media next, previous and play/pause key codes
        final Integer[] elements = {87, 88, 85};

        SetsKt.setOf(elements);
    }
}
