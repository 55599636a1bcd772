/*
 * Normalizes a MAC address text: trimmed, lower case (upper case when asked), with null for a
 * missing, blank or all-zero address.
 */
package unnamed;

import java.util.Locale;

public final class MacAddressFormatter {
    private MacAddressFormatter() {
    }

    public static String normalize(String mac, boolean upperCase) {
        if (mac == null) {
            return null;
        }
        String trimmed = mac.trim();
        if (trimmed.isEmpty() || trimmed.equals("00:00:00:00:00:00")) {
            return null;
        }
        return upperCase ? trimmed.toUpperCase(Locale.ROOT) : trimmed.toLowerCase(Locale.ROOT);
    }
}
