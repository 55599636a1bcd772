/*
 * Builds and checks the names and secrets for a Wi-Fi Direct group. An SSID is made as "DIRECT-",
 * a two-character prefix, "-" and a filtered head unit name. The random prefix comes from
 * UPPER_AND_DIGITS and the random password from ALPHANUMERIC. The two validators check a name
 * against SSID_PATTERN and a 32-byte limit, and a password against a length range and the
 * printable ASCII range.
 */
package unnamed;

import kotlin.text.Regex;
import kotlin.ranges.CharRange;
import kotlin.text.StringsKt;
import kotlin.random.Random;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class DirectWifiUtil {

    /**
     * The name keeps only its ASCII letters and digits and is cut to 20 by StringsKt.take, so
     * "My Car-1!" becomes "MyCar1" and the result is "DIRECT-AB-MyCar1". A null name, or one with
     * nothing left after filtering, falls back to "HeadUnit".
     */
    public static String buildDirectSsid(String prefix, String headunitName) {
        String safeHeadunitName;

        if (headunitName != null) {
            StringBuilder filteredName = new StringBuilder();
            for (int i = 0, length = headunitName.length(); i < length; i++) {
                char c = headunitName.charAt(i);
                // Character.isLetterOrDigit also accepts non-ASCII letters such as 'é', so the c <
                // 128 test is what keeps the name to ASCII.
                if (Character.isLetterOrDigit(c) && c < 128) {
                    filteredName.append(c);
                }
            }
            safeHeadunitName = StringsKt.take(filteredName.toString(), 20);
            // An empty filtered name is turned into null so that the "HeadUnit" fallback below
            // covers it too.
            safeHeadunitName = safeHeadunitName.isEmpty() ? null : safeHeadunitName;
        } else {
            safeHeadunitName = null;
        }
        if (safeHeadunitName == null) {
            safeHeadunitName = "HeadUnit";
        }

        return StringsKt.take("DIRECT-" + prefix + "-" + safeHeadunitName, 32);
    }

    // Characters used for the random two-character SSID prefix
    public static final ArrayList UPPER_AND_DIGITS;

    static {
        CharRange upper = new CharRange('A', 'Z');
        CharRange digits = new CharRange('0', '9');
        ArrayList list;
        // Both branches yield the 26 letters 'A'-'Z' and the 10 digits '0'-'9', 36 characters in
        // all.
        if ((Object) upper instanceof Collection) {
            list = new ArrayList<>(CollectionsKt.plus((Collection) (Object) upper, digits));
        } else {
            list = new ArrayList<>();
            CollectionsKt.addAll(list, upper);
            CollectionsKt.addAll(list, digits);
        }
        UPPER_AND_DIGITS = list;
    }

    /**
     * Makes two independent draws from the 36 characters, which fits the two alphanumeric
     * characters that SSID_PATTERN requires after "DIRECT-".
     */
    public static String randomPrefix(Random random) {
        ArrayList characters = UPPER_AND_DIGITS;
        return "" + ((Character) CollectionsKt.random(characters, random)).charValue()
                + ((Character) CollectionsKt.random(characters, random)).charValue();
    }


    public static final Regex SSID_PATTERN = new Regex("^DIRECT-[a-zA-Z0-9]{2}.*");

    // Characters used for the random password
    public static final ArrayList ALPHANUMERIC;

    static {
        CharRange upper = new CharRange('A', 'Z');
        CharRange lower = new CharRange('a', 'z');
        ArrayList letters;
        if ((Object) upper instanceof Collection) {
            letters = new ArrayList<>(CollectionsKt.plus((Collection) (Object) upper, lower));
        } else {
            letters = new ArrayList<>();
            CollectionsKt.addAll(letters, upper);
            CollectionsKt.addAll(letters, lower);
        }
        // Holds 26 upper-case letters, 26 lower-case letters and 10 digits, 62 characters in all.
        ALPHANUMERIC = new ArrayList<>(CollectionsKt.plus((Collection) letters, new CharRange('0', '9')));
    }

    /**
     * Draws one random ALPHANUMERIC character for each element of the range 1 to 12 and joins them
     * with no separator.
     */
    public static String randomPassword(Random random) {
        IntProgression range = new IntRange(1, 12);
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();

        while (true) {
            kotlin.collections.IntIterator progression = (kotlin.collections.IntIterator) iterator;
            if (!progression.hasNext()) {
                break;
            }
            progression.nextInt();
            Character character = (Character) CollectionsKt.random(ALPHANUMERIC, random);
            character.getClass();
            list.add(character);
        }

        return CollectionsKt.joinToString(list, "", "", "", -1, "...", null);
    }


    /**
     * The 32-byte limit counts UTF-8 bytes, not chars, so each non-ASCII character uses more than
     * one byte of the budget. A null name throws at getClass.
     */
    public static boolean isValidDirectName(String name) {
        name.getClass();
        if (SSID_PATTERN.matches(name)) {
            byte[] bytes = name.getBytes(CharsetConstants2.UTF_8);
            bytes.getClass();
            if (bytes.length <= 32) {
                return true;
            }
        }

        return false;
    }


    public static boolean isValidPassword(String password) {
        password.getClass();
        int length = password.length();
        // Accepts lengths 8 through 63. A 64-character password is rejected.
        if (8 > length || length >= 64) {
            return false;
        } else {
            int i = 0;
            while (true) {
                if (i < password.length()) {
                    char c = password.charAt(i);
                    // Only space through '~' (0x20 to 0x7E) pass. A tab, DEL or any non-ASCII char
                    // ends the loop with false.
                    if (' ' > c || c >= 127) {
                        break;
                    }
                    i++;
                    continue;
                }
                return true;
            }
        }

        return false;
    }


}
