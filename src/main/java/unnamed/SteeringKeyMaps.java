/*
 * Static lookup tables for steering-wheel button codes. keyNames gives labels, keyCodes translates
 * some buttons into other key codes, and keyAliases folds alternative codes onto button codes so
 * they can reuse the other two maps.
 */
package unnamed;

import java.util.Map;

public abstract class SteeringKeyMaps {
    /**
     * Built by HeadUnitUtils2.range with bounds 5000 and 6000. This class does not read it.
     */
    public static final EmptyIntRange range = HeadUnitUtils2.range(5000, 6000);
    /** Button key codes mapped to their labels. */
    public static final Map keyNames;
    /** Button key codes mapped to the key codes they are translated to. */
    public static final Map keyCodes;
    /** Alternative key codes mapped to the button key codes they stand for. */
    public static final Map keyAliases;

    static {
        ValuePair pair = new ValuePair(305, "NAV");
        ValuePair pair2 = new ValuePair(316, "RADIO");
        ValuePair pair3 = new ValuePair(323, "MEDIA");
        ValuePair pair4 = new ValuePair(326, "BACK");
        ValuePair pair5 = new ValuePair(329, "MENU");
        ValuePair pair6 = new ValuePair(340, "Knob press");
        ValuePair pair7 = new ValuePair(342, "INFO");
        ValuePair pair8 = new ValuePair(376, "Top-right / joystick up");
        ValuePair pair9 = new ValuePair(377, "Bottom-right / joystick down");
        ValuePair pair10 = new ValuePair(378, "Top-left / joystick left");
        ValuePair pair11 = new ValuePair(379, "Bottom-left / joystick right");
        ValuePair pair12 = new ValuePair(380, "Knob right");
        ValuePair pair13 = new ValuePair(381, "Knob left");
        keyNames = MapFactory.of(pair, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12, pair13);
        // Only the knob and the four corner/joystick buttons have translations; NAV, RADIO, MEDIA,
        // BACK, MENU and INFO have names but no entry here. For example, 376, labelled "Top-right
        // / joystick up", translates to 19.
        ValuePair pair14 = new ValuePair(340, 23);
        ValuePair pair15 = new ValuePair(376, 19);
        ValuePair pair16 = new ValuePair(377, 20);
        ValuePair pair17 = new ValuePair(378, 21);
        ValuePair pair18 = new ValuePair(379, 22);
        ValuePair pair19 = new ValuePair(380, 2);
        ValuePair pair20 = new ValuePair(381, 1);
        keyCodes = MapFactory.of(pair14, pair15, pair16, pair17, pair18, pair19, pair20);
        // The aliases 240 to 243 map onto 376 to 379 in order. For example, 241 gives 377, which
        // keyNames labels "Bottom-right / joystick down" and keyCodes turns into 20.
        ValuePair pair21 = new ValuePair(240, 376);
        ValuePair pair22 = new ValuePair(241, 377);
        ValuePair pair23 = new ValuePair(242, 378);
        keyAliases = MapFactory.of(pair21, pair22, pair23, new ValuePair(243, 379));
    }
}
