/*
 * The USB ids (vendor:product) of the MacroSilicon MS912x display adapters that the second screen
 * can drive. find also takes a list of extra "vvvv:pppp" ids (hex) and gives the matching id, or
 * null for another device.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Ms912xDevices {
    public static final Set<String> IDS = new HashSet<>(Arrays.asList("534d:6021", "534d:0821"));

    private Ms912xDevices() {
    }

    public static String find(List<String> extra, int vendorId, int productId) {
        String id = String.format(Locale.ROOT, "%04x:%04x", vendorId, productId);
        if (IDS.contains(id)) {
            return id;
        }
        for (String other : extra) {
            if (other.trim().equalsIgnoreCase(id)) {
                return id;
            }
        }
        return null;
    }
}
