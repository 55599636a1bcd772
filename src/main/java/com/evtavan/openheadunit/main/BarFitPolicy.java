/*
 * Turns the icon-size setting into a tile scale for a bar. The scale drops only when the width
 * left after decoration cannot hold a tile that is that fraction of the height tall.
 */
package com.evtavan.openheadunit.main;

import kotlin.ranges.RangesKt;

public final class BarFitPolicy {
    public static final BarFitPolicy INSTANCE = new BarFitPolicy();
    public static final float MIN_SCALE = 0.6f;

    private BarFitPolicy() { }

    // Requested scale (60..120 %) shrunk, but never below MIN_SCALE, when the width left after decoration is too small.
    public final float tileScale(int availableWidthPx, int availableHeightPx, int decorationPx, int iconSizeDp) {
        float requested = (float) RangesKt.coerceIn(iconSizeDp, 60, 120) / 100.0f;
        if (availableWidthPx <= 0 || availableHeightPx <= 0) return requested;
        float usable = (float) (availableWidthPx - decorationPx);
        if (usable >= (float) availableHeightPx * requested) return requested;
        // Example: iconSizeDp 100 gives 1.0. Width 500, decoration 100 and height 500 leave 400
        // usable, which is less than 500, so the result is 400/500 = 0.8.
        return RangesKt.coerceIn(usable / (float) availableHeightPx, MIN_SCALE, requested);
    }
}
