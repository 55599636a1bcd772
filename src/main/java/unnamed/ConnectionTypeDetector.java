/*
 * Decides whether a connecting device should be handled as CarPlay or Android Auto. The enable
 * flags decide first: with CarPlay off the answer is always Android Auto, and with Android Auto
 * off it is always CarPlay. After that come the explicit device lists, then advertised service
 * UUIDs against carPlayIds, and finally the device name, with Android Auto as the fallback.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class ConnectionTypeDetector {
    // Service UUIDs whose presence marks a device as CarPlay.
    public static final Set carPlayIds = kotlin.collections.ArraysKt.toSet(new String[]{"00000000-deca-fade-deca-deafdecacafe", "00000000-deca-fade-deca-deafdecacaff", "ec884348-cd41-40a2-9727-575d50bf1fd3"});

    public static ProjectionType detectConnectionType(String deviceId, String deviceName, Collection<String> serviceUuids, Set<String> carPlayDevices, ArrayList<String> androidAutoDevices, boolean carPlayEnabled, boolean androidAutoEnabled) {
        carPlayDevices.getClass();
        if (!carPlayEnabled) {
            return ProjectionType.ANDROID_AUTO;
        }
        if (!androidAutoEnabled) {
            return ProjectionType.CARPLAY;
        }
        if (!carPlayDevices.isEmpty()) {
            Iterator it = carPlayDevices.iterator();
            while (it.hasNext()) {
                // The CarPlay list is searched before the Android Auto list, so a device matched
                // case-insensitively in both is treated as CarPlay.
                if (StringsKt.equals((String) it.next(), deviceId, true)) {
                    return ProjectionType.CARPLAY;
                }
            }
        }
        if (!androidAutoDevices.isEmpty()) {
            Iterator it2 = androidAutoDevices.iterator();
            while (it2.hasNext()) {
                if (StringsKt.equals((String) it2.next(), deviceId, true)) {
                    return ProjectionType.ANDROID_AUTO;
                }
            }
        }

        if (serviceUuids == null) {
            // Null is replaced with an empty list so the UUID loop below needs no null check.
            serviceUuids = CollectionsKt.emptyList();
        }

        if (!serviceUuids.isEmpty()) {
            Iterator<String> it3 = serviceUuids.iterator();
            while (it3.hasNext()) {
                // UUIDs are lowercased with Locale.ROOT to match the lowercase entries in
                // carPlayIds regardless of the input's case or the device locale.
                String lowerCase = it3.next().toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                if (carPlayIds.contains(lowerCase)) {
                    return ProjectionType.CARPLAY;
                }
            }
        }

        // A null name, or one without "iphone", ends as Android Auto.
        if (deviceName == null || !StringsKt.contains(deviceName, "iphone", true)) {
            return ProjectionType.ANDROID_AUTO;
        } else {
            return ProjectionType.CARPLAY;
        }
    }
}
