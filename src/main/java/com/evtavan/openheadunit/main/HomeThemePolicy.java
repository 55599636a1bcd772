/*
 * Picks DAY, DARK or EXTREME_DARK from the configured theme and two flags, with precedence
 * following the order of the checks in resolve.
 */
package com.evtavan.openheadunit.main;

import unnamed.AppTheme;

/**
 * Resolves the home screen's theme mode from the configured theme and two flags: the configured
 * extreme-dark theme always wins, both flags together give extreme dark, and either the
 * [systemPrefersDark] flag or a configured dark theme gives dark; everything else is day.
 */
public final class HomeThemePolicy {
    public static final HomeThemePolicy INSTANCE = new HomeThemePolicy();

    /**
     * Example: configured DARK with high contrast requested but no system dark preference gives
     * DARK, since high contrast counts only together with systemPrefersDark.
     */
    public final Mode resolve(AppTheme configured, boolean highContrastRequested, boolean systemPrefersDark) {
        if (configured == AppTheme.EXTREME_DARK) return Mode.EXTREME_DARK;
        if (systemPrefersDark && highContrastRequested) return Mode.EXTREME_DARK;
        if (systemPrefersDark || configured == AppTheme.DARK) return Mode.DARK;
        return Mode.DAY;
    }

    private HomeThemePolicy() {}
    public enum Mode { DAY, DARK, EXTREME_DARK }
}
