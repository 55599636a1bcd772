/*
 * Maps opacity percentages to the floating button's alpha and ties touchability to it: at alpha 0
 * the button is untouchable and its window alpha also drops to 0.
 */
package com.evtavan.openheadunit.main;

import kotlin.ranges.RangesKt;

public final class FloatingButtonOpacityPolicy {

    public static final FloatingButtonOpacityPolicy INSTANCE = new FloatingButtonOpacityPolicy();

    /** Invisible is also untouchable - an alpha-0 view must never eat taps. */
    public final boolean isTouchable(float alpha) {
        return alpha > 0.0f;
    }

    /** Idle opacity while collapsed and not idle-attached, the regular opacity otherwise. */
    public final float targetAlpha(boolean collapsed, boolean idleAttached, int opacityPercent, int idleOpacityPercent) {
        // Regular opacity is floored at 0.1 while idle opacity may reach 0, e.g. opacityPercent 5
        // gives 0.1, idleOpacityPercent 0 gives 0.0, which windowAlpha maps to 0.
        float opacity = RangesKt.coerceIn(((float) opacityPercent) / 100.0f, 0.1f, 1.0f);
        float idleOpacity = RangesKt.coerceIn(((float) idleOpacityPercent) / 100.0f, 0.0f, 1.0f);
        if (collapsed && !idleAttached) {
            return idleOpacity;
        }
        return opacity;
    }

    /**
     * Window-level "touchability" flips together with the alpha.
     */
    public final float windowAlpha(float alpha) {
        return isTouchable(alpha) ? 1.0f : 0.0f;
    }

    private FloatingButtonOpacityPolicy() {
    }
}
