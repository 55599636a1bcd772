/*
 * Builds locale lists from varargs or from a comma-separated tag string and wraps them behind
 * LocaleListImpl, using PlatformLocaleList on API 24+ and LegacyLocaleList below that. equals,
 * hashCode and toString all delegate to the wrapped impl, so two holders compare by their lists.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale list that wraps the platform {@link LocaleList} on API 24+ and a plain
 * locale array below.
 */
public final class LocaleListHolder {

    /**
     * Built once at class load from an empty varargs call. forLanguageTags returns this same
     * instance for null or empty input.
     */
    public static final LocaleListHolder EMPTY = of();

    public final LocaleListImpl impl;

    public LocaleListHolder(LocaleListImpl impl) {
        this.impl = impl;
    }

    public static LocaleListHolder of(Locale... locales) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(PlatformLocaleListFactory.createLocaleList(locales));
        }
        return new LocaleListHolder(new LegacyLocaleList(locales));
    }

    /** Parses a single tag split on '-' or '_' into language, country and variant. */
    public static Locale forLanguageTag(String languageTag) {
        if (languageTag.contains("-")) {
            // The limit of -1 keeps trailing empty parts. en-US gives Locale(en, US), zh-Hant-TW
            // gives language zh, country Hant and variant TW, and any part past the third is
            // dropped.
            String[] parts = languageTag.split("-", -1);
            if (parts.length > 2) {
                return new Locale(parts[0], parts[1], parts[2]);
            }
            if (parts.length > 1) {
                return new Locale(parts[0], parts[1]);
            }
            if (parts.length == 1) {
                return new Locale(parts[0]);
            }
        } else if (!languageTag.contains("_")) {
            return new Locale(languageTag);
        } else {
            String[] parts = languageTag.split("_", -1);
            if (parts.length > 2) {
                return new Locale(parts[0], parts[1], parts[2]);
            }
            if (parts.length > 1) {
                return new Locale(parts[0], parts[1]);
            }
            if (parts.length == 1) {
                return new Locale(parts[0]);
            }
        }
        Preconditions.require(FragmentHelpers.concat3("Can not parse language tag: [", languageTag, "]"));
        return null;
    }

    /** Parse the comma-separated list of language tags; null or empty gives the empty list. */
    public static LocaleListHolder forLanguageTags(String str) {
        if (str != null && !str.isEmpty()) {
            // Tags are used exactly as split, with no trimming. On API 21+ each goes through
            // PlatformLocaleHelper, and below that through the local parser; for example, en-US,de
            // gives a two-locale list.
            String[] tags = str.split(",", -1);
            Locale[] locales = new Locale[tags.length];
            for (int i = 0; i < tags.length; i++) {
                locales[i] = Build.VERSION.SDK_INT >= 21 ? PlatformLocaleHelper.forLanguageTag(tags[i]) : forLanguageTag(tags[i]);
            }
            return of(locales);
        }
        return EMPTY;
    }

    /** Wraps a platform {@link LocaleList}. */
    public static LocaleListHolder wrap(LocaleList locales) {
        return new LocaleListHolder(new PlatformLocaleList(locales));
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocaleListHolder) {
            return impl.equals(((LocaleListHolder) other).impl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}
