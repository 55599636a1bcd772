/*
 * Turns a language tag string into a Locale through Locale.forLanguageTag.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleUtils {
    public static Locale parseLocale(String localeString) {
        return Locale.forLanguageTag(localeString);
    }
}
