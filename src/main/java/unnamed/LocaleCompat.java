/*
 * Thin wrappers over the Configuration locale calls; setLocales unwraps the wrapper's platform
 * LocaleList before applying it.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat {
    public static void setLocales(Configuration config, LocaleListWrapper locales) {
        config.setLocales((LocaleList) locales.impl.unwrap());
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
