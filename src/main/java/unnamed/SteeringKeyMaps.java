/*
 * Static lookup tables for steering-wheel button codes. keyNames gives labels, keyCodes translates
 * some buttons into other key codes, and keyAliases folds alternative codes onto button codes so
 * they can reuse the other two maps.
 */
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.Pair;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;

public abstract class SteeringKeyMaps {
    /**
     * The range with bounds 5000 and 6000. This class does not read it.
     */
    public static final IntRange range = new IntRange(5000, 6000);
    /** Button key codes mapped to their labels. */
    public static final Map keyNames;
    /** Button key codes mapped to the key codes they are translated to. */
    public static final Map keyCodes;
    /** Alternative key codes mapped to the button key codes they stand for. */
    public static final Map keyAliases;

    static {
        Pair pair = new Pair(305, "NAV");
        Pair pair2 = new Pair(316, "RADIO");
        Pair pair3 = new Pair(323, "MEDIA");
        Pair pair4 = new Pair(326, "BACK");
        Pair pair5 = new Pair(329, "MENU");
        Pair pair6 = new Pair(340, "Knob press");
        Pair pair7 = new Pair(342, "INFO");
        Pair pair8 = new Pair(376, "Top-right / joystick up");
        Pair pair9 = new Pair(377, "Bottom-right / joystick down");
        Pair pair10 = new Pair(378, "Top-left / joystick left");
        Pair pair11 = new Pair(379, "Bottom-left / joystick right");
        Pair pair12 = new Pair(380, "Knob right");
        Pair pair13 = new Pair(381, "Knob left");
        keyNames = MapsKt.mapOf(pair, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12, pair13);
        // Only the knob and the four corner/joystick buttons have translations; NAV, RADIO, MEDIA,
        // BACK, MENU and INFO have names but no entry here. For example, 376, labelled "Top-right
        // / joystick up", translates to 19.
        Pair pair14 = new Pair(340, 23);
        Pair pair15 = new Pair(376, 19);
        Pair pair16 = new Pair(377, 20);
        Pair pair17 = new Pair(378, 21);
        Pair pair18 = new Pair(379, 22);
        Pair pair19 = new Pair(380, 2);
        Pair pair20 = new Pair(381, 1);
        keyCodes = MapsKt.mapOf(pair14, pair15, pair16, pair17, pair18, pair19, pair20);
        // The aliases 240 to 243 map onto 376 to 379 in order. For example, 241 gives 377, which
        // keyNames labels "Bottom-right / joystick down" and keyCodes turns into 20.
        Pair pair21 = new Pair(240, 376);
        Pair pair22 = new Pair(241, 377);
        Pair pair23 = new Pair(242, 378);
        keyAliases = MapsKt.mapOf(pair21, pair22, pair23, new Pair(243, 379));
    }
}
