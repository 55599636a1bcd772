/*
 * Names and formats that the wireless projection setup link checks: Bluetooth adapter names that
 * belong to wireless Android Auto dongles (a unit that shows such a name is itself behind a dongle,
 * so its link is refused), and the MAC format of the BSSID and the Bluetooth address.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import kotlin.text.Regex;

public final class KnownAdapters {
    public static final List<String> DONGLE_PREFIXES = Arrays.asList("AAWireless", "AA Wireless", "Motorola MA1", "CarlinKit", "Ottocast");
    /** Dongle names with a serial suffix, such as "AndroidAuto-1A2B" or "AA-Dongle 42". */
    public static final Regex DONGLE_PATTERN = new Regex("(?i)(android ?auto|aa)[-_ ]?(wireless|dongle|adapter)?[-_ ][0-9a-f]{2,}");
    public static final Regex MAC_PATTERN = BluetoothIdentityChecker.COLON_PATTERN;

    private KnownAdapters() {
    }
}
