/*
 * Singleton holding fixed layout thresholds. equals, hashCode and toString work only on constants,
 * so every instance equals every other one and all share one hash code.
 */
package unnamed;

public final class LayoutThresholds {
    public static final LayoutThresholds INSTANCE = new LayoutThresholds();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LayoutThresholds)) {
            return false;
        }
        if (Double.compare(1.67, 1.67) != 0) return false;
        if (Double.compare(1.2, 1.2) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        long longBits = Double.doubleToLongBits(1.67);
        // Follows the usual 31-multiplier pattern: 38440 is 1240 times 31, which seeds the width.
        // Each ratio's double bits are then folded to an int, and the integer thresholds 880, 900,
        // 680, 730 and 450 from toString are added in that order.
        int result = (38440 + ((int) (longBits ^ (longBits >>> 32)))) * 31;
        long longBits2 = Double.doubleToLongBits(1.2);
        return ((((((((((result + ((int) (longBits2 ^ (longBits2 >>> 32)))) * 31) + 880) * 31) + 900) * 31) + 680) * 31) + 730) * 31) + 450;
    }

    @Override
    public final String toString() {
        return "Thresholds(widescreenW=1240, widescreenRatio=1.67, portraitRatio=1.2, railW=880, portraitH=900, shortPortraitH=680, narrowW=730, horizontalRailH=450)";
    }
}
