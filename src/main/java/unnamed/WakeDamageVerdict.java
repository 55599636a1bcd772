/*
 * Whether waking a phone that holds a hands-free link harms that link, as stored per unit by its
 * ordinal: not known yet (0, also what an unset preference reads as), safe, or destructive.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WakeDamageVerdict {
    UNKNOWN,
    SAFE,
    DESTRUCTIVE;

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
