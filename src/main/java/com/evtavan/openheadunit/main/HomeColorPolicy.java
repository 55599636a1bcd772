/*
 * Picks where the home colors come from, given a custom color, the theme mode and a monochrome
 * preference.
 */
package com.evtavan.openheadunit.main;

import kotlin.enums.EnumEntriesKt;
import java.util.List;
import kotlin.enums.EnumEntries;


public final class HomeColorPolicy {

    /** Where the home colors come from. */
    public enum Source {
        DEFAULT,
        /** Used as picked. */
        CUSTOM,
        /** The picked color, dimmed for extreme dark mode. */
        CUSTOM_DIMMED,
        /** Monochrome colors outside day mode. */
        MONOCHROME;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    public static final HomeColorPolicy INSTANCE = new HomeColorPolicy();

    /**
     * Monochrome wins outside day mode; otherwise no custom color means the default,
     * and extreme dark mode dims a custom one.
     */
    public final Source source(int customColor, HomeThemePolicy.Mode mode, boolean preferMonochrome) {
        mode.getClass();
        // Monochrome is checked first, so outside DAY it overrides any custom color. A customColor
        // of 0 means none. E.g. a non-zero color in EXTREME_DARK gives CUSTOM_DIMMED, or
        // MONOCHROME when preferMonochrome is true, while in DAY the preference has no effect.
        if (mode != HomeThemePolicy.Mode.DAY && preferMonochrome) {
            return Source.MONOCHROME;
        }
        if (customColor == 0) {
            return Source.DEFAULT;
        }
        return mode == HomeThemePolicy.Mode.EXTREME_DARK ? Source.CUSTOM_DIMMED : Source.CUSTOM;
    }

    private HomeColorPolicy() {
    }
}
