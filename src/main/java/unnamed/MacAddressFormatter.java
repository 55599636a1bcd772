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

    /** Twelve hex digits as a colon-separated address: "001a2b3c4d5e" gives "00:1a:2b:3c:4d:5e". */
    public static String toMacAddress(String hex) {
        StringBuilder out = new StringBuilder(17);
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                out.append(':');
            }
            out.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return out.toString();
    }
}
