/*
 * Scales a colour's alpha by an opacity percentage, with a floor for the pressed variant. All
 * state is constant, so INSTANCE only groups the functions.
 */
package com.evtavan.openheadunit.main;

import kotlin.ranges.RangesKt;
import unnamed.DexFormat;

/**
 * Launcher surface opacity: alpha is applied to the surface colour's alpha channel.
 *
 * Clamped to 0..100 (0 = fully transparent). The pressed variant never goes below
 * [PRESSED_MIN], so a pressed cell stays visible even on the most transparent setting.
 */
public final class HomeSurfaceOpacityPolicy {
    public static final HomeSurfaceOpacityPolicy INSTANCE = new HomeSurfaceOpacityPolicy();
    private HomeSurfaceOpacityPolicy() {}

    public static final int MIN = 0;
    public static final int MAX = 100;
    public static final int DEFAULT = 100;
    /** Opacity step in percent. */
    public static final int STEP = 5;

    public static final int PRESSED_MIN = 40;

    public final int clamp(int opacity) {
        return RangesKt.coerceIn(opacity, MIN, MAX);
    }

    /** [color] with its alpha channel scaled by [opacity]%; the RGB bits are untouched. */
    public final int apply(int color, int opacity) {
        int alpha = (color >>> 24) & 0xFF;
        // Example: alpha 204 at opacity 50 gives 50 × 204 / 100.0 = 102.0 before
        // DexFormat.roundToInt; opacity 100 keeps the alpha and 0 zeroes it.
        int scaled = DexFormat.roundToInt(clamp(opacity) * alpha / 100.0);
        return (scaled << 24) | (color & 0x00FFFFFF);
    }

    /** The pressed-state twin: at least [PRESSED_MIN]% so presses stay visible on any preset. */
    public final int pressed(int color, int opacity) {
        // An opacity of 10 is raised to 40 here, while 80 stays 80.
        return apply(color, Math.max(clamp(opacity), PRESSED_MIN));
    }
}
