/*
 * The app's string helpers: prefix, suffix and substring tests with a case switch, blank checks,
 * trimming, splitting, replacing and cutting, handed on to Kotlin's string functions, plus the
 * comparisons the app makes on MAC addresses and mDNS service names.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return StringsKt.contains(text, part, ignoreCase);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean startsWith(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, int startIndex, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, startIndex, ignoreCase);
    }

    public static boolean endsWith(String text, boolean ignoreCase, String suffix) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String trimEnd(String text, char c) {
        return StringsKt.trimEnd(text, new char[]{c});
    }

    public static String replace(String text, String old, String replacement) {
        return StringsKt.replace(text, old, replacement, false);
    }

    public static List<String> split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String truncate(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static StringBuilder toBuilder(CharSequence text) {
        return new StringBuilder(text);
    }

    /** MAC addresses compare equal whatever their case and separators. */
    public static boolean macEquals(String a, String b) {
        if (a == null || b == null) return a == b;
        return normalizeMac(a).equals(normalizeMac(b));
    }

    public static boolean matches(String address, String other) {
        return macEquals(address, other);
    }

    private static String normalizeMac(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** mDNS names compare without case and without a trailing root dot. */
    public static boolean matchesName(String name, String expected) {
        return StringsKt.equals(StringsKt.removeSuffix(name, "."), StringsKt.removeSuffix(expected, "."), true);
    }

    public static boolean matchesSuffix(String name, boolean ignoreCase, String suffix) {
        return StringsKt.endsWith(StringsKt.removeSuffix(name, "."), suffix, ignoreCase);
    }
}
