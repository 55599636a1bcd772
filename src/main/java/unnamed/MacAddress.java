package unnamed;

import kotlin.text.StringsKt;
import kotlin.text.Regex;

import java.util.Locale;
import java.util.Set;

/**
 * Canonical form for MAC addresses: colon-separated, upper-case hex
 * (e.g. "00:1A:2B:3C:4D:5E"). A locally generated address is identified by
 * a set local bit in the first octet.
 */
public final class MacAddress {

    // Six hex octets separated by '-' or ':'
    public static final Regex COLON_PATTERN = new Regex("^[0-9A-F]{2}([:-][0-9A-F]{2}){5}$");

    // Twelve hex digits without separators
    public static final Regex PLAIN_PATTERN = new Regex("^[0-9A-F]{12}$");

    // Placeholder values meaning "no usable address"
    public static final Set<String> INVALID_ADDRESSES = kotlin.collections.ArraysKt.toSet(new String[]{
            "00:00:00:00:00:00",
            "02:00:00:00:00:00"
    });

    public static boolean isValid(final String raw) {
        return normalize(raw, /* permitSeparatorless = */ false) != null;
    }

    public static String getSourceName(final String raw) {
        return switch (getType(raw)) {
            case UNREADABLE -> "unreadable";
            case GENERATED -> "generated";
            case FACTORY -> "factory";
        };
    }

    public static AddressType getType(final String raw) {
        String normalized = normalize(raw, true);
        if (normalized == null) {
            return AddressType.UNREADABLE;
        } else {
            String firstOctet = normalized.substring(0, 2);
            kotlin.text.CharsKt.checkRadix(16);
            int firstByte = Integer.parseInt(firstOctet, 16);
            boolean isLocal = (firstByte & 0b10) != 0;
            return isLocal ? AddressType.GENERATED : AddressType.FACTORY;
        }
    }

    /**
     * @return null if canonical form cannot be derived
     */
    public static String normalize(final String raw, boolean permitSeparatorless) {
        String s;
        if (raw == null) {
            return null;
        }
        s = StringsKt.trim((CharSequence) raw).toString();
        if (s == null) {
            return null;
        } else {
            s = s.toUpperCase(Locale.ROOT);
            String withColons;
            if (COLON_PATTERN.matches(s)) {
                // Strip the separators:
                String removedDashes = StringUtils.replace(s, "-", "");
                withColons = StringUtils.replace(removedDashes, ":", "");
            } else if (permitSeparatorless && PLAIN_PATTERN.matches(s)) {
                withColons = s;
            } else {
                return null;
            }
            String canonical = kotlin.collections.CollectionsKt.joinToString(StringsKt.chunked(withColons, 2), ":", "", "", -1, "...", null);
            if (INVALID_ADDRESSES.contains(canonical)) {
                return null;
            } else {
                return canonical;
            }
        }
    }

    public static String canonicalForm(final String raw) {
        return normalize(raw, false);
    }
}
