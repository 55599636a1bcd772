/*
 * Names a fixed set of key codes starting at 290 and turns a raw key event into a PressType.
 */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class KeyCodes {
    public static final Map keyNames = MapsKt.mapOf(new Pair(290, "Power"), new Pair(291, "Mute"), new Pair(292, "Mode"), new Pair(293, "VolumeUp"), new Pair(294, "VolumeDown"), new Pair(298, "Navi"), new Pair(299, "Prev"), new Pair(300, "Next"), new Pair(301, "Phone"), new Pair(302, "Hangup"), new Pair(303, "Radio"), new Pair(304, "Voice"), new Pair(307, "PlayPause"), new Pair(315, "Backlight"), new Pair(316, "Settings"), new Pair(321, "Apps"), new Pair(325, "Knob"));

    public static String keyName(int keyCode) {
        String str = (String) keyNames.get(Integer.valueOf(keyCode));
        if (str != null) {
            return str;
        }
        // Codes 354..368 not found in the map get a generated name: 354 gives "KEY1" and 368 gives
        // "KEY15"; any other unmapped code returns null.
        if (354 <= keyCode && keyCode < 369) {
            return "KEY".concat(String.valueOf(keyCode - 353));
        }
        return null;
    }

    /**
     * Codes outside 290..368 always give NONE. A null action is treated as a one-shot click.
     * Action 0 counts as DOWN only when repeatCount is 0, action 1 is UP, and any other action is
     * NONE. Example: the same key at 100 ms and then 300 ms is only 200 ms apart, so the second
     * gives NONE.
     */
    public static PressType resolveAction(int keyCode, Integer action, int repeatCount, int lastKeyCode, long lastEventTime, long eventTime) {
        PressType pressType = PressType.NONE;
        if (290 > keyCode || keyCode >= 369) {
            return pressType;
        }
        if (action == null) {
            // The same key again within 250 ms is ignored
            if (keyCode != lastKeyCode || eventTime - lastEventTime >= 250) {
                return PressType.CLICK;
            }
            return pressType;
        } else if (action.intValue() != 0) {
            if (action.intValue() != 1) {
                return pressType;
            }
            return PressType.UP;
        } else if (repeatCount != 0) {
            return pressType;
        } else {
            return PressType.DOWN;
        }
    }
}
