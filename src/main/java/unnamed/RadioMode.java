/*
 * Which Wi-Fi band the unit's radio should use, as the setting stores it (0 automatic, 1 5 GHz,
 * 2 2.4 GHz, the same numbering as ProfileInstallerAdapter.toWifiBand); findByValue maps an unknown
 * value to AUTO.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RadioMode {
    AUTO(0),
    FORCE_5GHZ(1),
    FORCE_2_4GHZ(2);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int value;

    RadioMode(int value) {
        this.value = value;
    }
}
