/*
 * Returns the locale's script subtag as Locale.getScript reports it.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleScripts {
    public static String scriptOf(Locale locale) {
        return locale.getScript();
    }
}
