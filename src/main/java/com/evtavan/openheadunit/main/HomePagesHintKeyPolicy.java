/*
 * Maps a single key event to an Action from whether the key is down and whether focus is already
 * on the button. It handles back first, then two fixed key sets for moving and pressing, and
 * passes every other key through.
 */
package com.evtavan.openheadunit.main;

import java.util.Set;

import unnamed.ByteArrays;

public final class HomePagesHintKeyPolicy {
    public static final HomePagesHintKeyPolicy INSTANCE = new HomePagesHintKeyPolicy();
    private HomePagesHintKeyPolicy() {}

    public enum Action { PASS, CONSUME, FOCUS_BUTTON, CONFIRM, BACK }

    private static final Set<Integer> moves = ByteArrays.toSet(new Integer[]{19, 20, 21, 22, 61});
    private static final Set<Integer> presses = ByteArrays.toSet(new Integer[]{23, 66, 160});

    /**
     * Move keys give the same result on down and up. Press keys without button focus consume the
     * down and move focus on the up; with focus they confirm on the down and consume the up.
     */
    public final Action onKey(int keyCode, boolean down, boolean focusOnButton) {
        if (keyCode == 4) { /* KEYCODE_BACK */
            return down ? Action.BACK : Action.CONSUME;
        }
        if (moves.contains(keyCode)) {
            return focusOnButton ? Action.CONSUME : Action.FOCUS_BUTTON;
        }
        if (presses.contains(keyCode)) {
            if (!focusOnButton) return down ? Action.CONSUME : Action.FOCUS_BUTTON;
            return down ? Action.CONFIRM : Action.CONSUME;
        }
        return Action.PASS;
    }
}
