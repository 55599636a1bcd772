/*
 * Static helpers that call android.icu.util.ULocale methods; the Object parameters are cast to
 * ULocale, so any other argument throws ClassCastException.
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleCompat {
    public static ULocale addLikelySubtags(Object locale) {
        return android.icu.util.ULocale.addLikelySubtags((android.icu.util.ULocale) locale);
    }

    public static ULocale fromLocale(Locale locale) {
        return android.icu.util.ULocale.forLocale(locale);
    }

    public static String getScript2(Object locale) {
        return ((android.icu.util.ULocale) locale).getScript();
    }
}
