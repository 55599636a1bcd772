/*
 * One stateless rule, reached through INSTANCE, decides whether a key code offers the ignore
 * option.
 */
package com.evtavan.openheadunit.main;

import android.view.KeyEvent;

/**
 * Decides which keys the keymap assignment offers to ignore: every key except BACK.
 */
public final class KeymapAssignPolicy {
    public static final KeymapAssignPolicy INSTANCE = new KeymapAssignPolicy();

    // A private constructor so the guard cannot be instantiated - it is only used through INSTANCE.
    private KeymapAssignPolicy() {}

    public final boolean offersIgnore(int keyCode) {
        // Every code but BACK, including unknown values, yields true.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
