/*
 * Builds two lookup tables that turn the ordinals of HomePagesHintPolicy.Side and
 * HomePagesHintKeyPolicy.Action into fixed case numbers, 1 to 4 and 1 to 5. A switch on those
 * enums can then branch on stable numbers even when the enum order changes.
 */
package unnamed;

import com.evtavan.openheadunit.main.HomePagesHintKeyPolicy;
import com.evtavan.openheadunit.main.HomePagesHintPolicy;

public abstract class HomePagesHintSwitchMaps {
    /**
     * Indexed by Side ordinal. A slot holding 0 means that constant received no case number.
     */
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomePagesHintPolicy$Side;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomePagesHintKeyPolicy$Action;

    static {
        // Sized from values() so that every ordinal has a slot. Each store catches
        // NoSuchFieldError, so a constant missing at run time leaves its slot at 0 instead of
        // failing class initialization. Example: if ABOVE has ordinal 2, sides[2] becomes 3.
        int[] sides = new int[HomePagesHintPolicy.Side.values().length];
        try {
            sides[HomePagesHintPolicy.Side.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sides[HomePagesHintPolicy.Side.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sides[HomePagesHintPolicy.Side.ABOVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            sides[HomePagesHintPolicy.Side.BELOW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$evtavan$openheadunit$main$HomePagesHintPolicy$Side = sides;
        // Same scheme for Action: PASS maps to 1, CONSUME to 2, FOCUS_BUTTON to 3, CONFIRM to 4
        // and BACK to 5, each placed at that constant's ordinal.
        int[] actions = new int[HomePagesHintKeyPolicy.Action.values().length];
        try {
            actions[HomePagesHintKeyPolicy.Action.PASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[HomePagesHintKeyPolicy.Action.CONSUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[HomePagesHintKeyPolicy.Action.FOCUS_BUTTON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[HomePagesHintKeyPolicy.Action.CONFIRM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            actions[HomePagesHintKeyPolicy.Action.BACK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$evtavan$openheadunit$main$HomePagesHintKeyPolicy$Action = actions;
    }
}
