/*
 * Tells whether a text is a usable Bluetooth or Wi-Fi MAC address: six colon-separated hex pairs,
 * and neither the all-zero address nor 02:00:00:00:00:00, the placeholder that Android hands to
 * apps in place of the real address.
 */
package unnamed;

import kotlin.text.Regex;

public final class BluetoothIdentityChecker {
    public static final Regex COLON_PATTERN = new Regex("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");

    private BluetoothIdentityChecker() {
    }

    public static boolean isValid(String address) {
        return address != null && COLON_PATTERN.matches(address)
                && !address.equals("00:00:00:00:00:00") && !address.equals("02:00:00:00:00:00");
    }
}
