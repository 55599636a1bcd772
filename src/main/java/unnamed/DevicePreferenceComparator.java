/*
 * Orders candidates so the most wanted comes first. Each side gets a small rank, and compare
 * returns the rank of the second argument compared with the rank of the first, which gives
 * descending order. Mode 0 ranks network interfaces by their lowercased names; mode 1 ranks
 * Bluetooth devices by the preferred address and by their names.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.net.NetworkInterface;
import java.util.Comparator;
import java.util.Locale;

public final class DevicePreferenceComparator implements Comparator {
    /**
     * Mode 0 only checks whether this is null or empty; mode 1 compares it, ignoring case, with
     * each device address.
     */
    public final String preferred;
    public final int mode;

    public DevicePreferenceComparator(String str) {
        this.mode = 0;
        this.preferred = str;
    }

    public DevicePreferenceComparator(CarPlayWirelessManager cpwm, String str) {
        this.mode = 1;
        this.preferred = str;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int preference;
        int preferenceValue;
        switch (mode) {
            case 0: {
                String locale = ((NetworkInterface) obj2).getName();
                String lower = locale.toLowerCase(Locale.ROOT);
                // Ranks: when preferred is non-empty, a p2p match gets 5. Otherwise an ap or swlan
                // match gets 4, wlan 3, p2p 2 and anything else 1.
                if (preferred != null && preferred.length() != 0 && lower.startsWith("p2p")) {
                    preference = 5;
                } else {
                    preference = !lower.startsWith("ap") && !lower.startsWith("swlan") ? lower.startsWith("wlan") ? 3 : lower.startsWith("p2p") ? 2 : 1 : 4;
                }
                String locale2 = ((NetworkInterface) obj).getName();
                String lower2 = locale2.toLowerCase(Locale.ROOT);
                if (preferred != null && preferred.length() != 0 && lower2.startsWith("p2p")) {
                    preferenceValue = 5;
                } else {
                    preferenceValue = !lower2.startsWith("ap") && !lower2.startsWith("swlan") ? lower2.startsWith("wlan") ? 3 : lower2.startsWith("p2p") ? 2 : 1 : 4;
                }
                // Example: rank 3 for obj and 1 for obj2 compares 1 with 3, a negative result, so
                // obj sorts ahead.
                return ((Comparable) preference).compareTo((Object) Integer.valueOf(preferenceValue));
            }
            default: {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) obj2;
                Object name;
                try {
                    name = bluetoothDevice.getName();
                } catch (Throwable e) {
                    name = kotlin.ResultKt.createFailure(e);
                }

                if (name instanceof kotlin.Result.Failure) {
                    name = null;
                }

                if (name == null) {
                    name = "";
                }

                String lower = ((String) name).toLowerCase(Locale.ROOT);
                // A device whose address matches preferred ranks 3 whatever its name. Otherwise
                // the name test against iphone gives 2, and everything else gets 1.
                if (!kotlin.text.StringsKt.equals(bluetoothDevice.getAddress(), preferred, true)) {
                    if (lower.contains("iphone")) {
                        preference = 2;
                    } else {
                        preference = 1;
                    }
                } else {
                    preference = 3;
                }
                // The other device goes through the same steps, so both ranks come from the same
                // rules.
                BluetoothDevice otherDevice = (BluetoothDevice) obj;
                Object obj3;
                try {
                    obj3 = otherDevice.getName();
                } catch (Throwable e) {
                    obj3 = kotlin.ResultKt.createFailure(e);
                }
                if (!(obj3 instanceof kotlin.Result.Failure)) {
                    obj = (String) obj3;
                } else {
                    obj = null;
                }

                if (obj == null) {
                    obj = "";
                }

                String lower2 = ((String) obj).toLowerCase(Locale.ROOT);
                if (!kotlin.text.StringsKt.equals(otherDevice.getAddress(), preferred, true)) {
                    if (lower2.contains("iphone")) {
                        preferenceValue = 2;
                    } else {
                        preferenceValue = 1;
                    }
                } else {
                    preferenceValue = 3;
                }
                return ((Comparable) preference).compareTo((Object) Integer.valueOf(preferenceValue));
            }
        }
    }
}
