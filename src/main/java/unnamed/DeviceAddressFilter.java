/*
 * Turns a list of scan records into one merged device entry per normalized Bluetooth address. The
 * constructor does all of the work once, and the other methods only read the two lists it stores.
 * Records are first sorted with SortKeyComparator(0), and devices keep the order in which their
 * address first appeared. Each device collects every source kind that reported it. Its name is the
 * first non-blank cleaned name seen for it.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class DeviceAddressFilter {

    public static final Regex HEX12_PATTERN = new Regex("[0-9a-fA-F]{12}");
    public static final Regex MAC_ADDRESS_PATTERN = new Regex("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}");
    public static final Set RESERVED_ADDRESSES = ByteArrays.toSet(new String[]{"000000000000", "FFFFFFFFFFFF", "020000000000"});
    /**
     * Every record in input order, including unreadable ones; describe and checkAndroidCompatible
     * depend on seeing the failed records too.
     */
    public final List<ScanResult2> allRecords;
    /**
     * One PeerInfo per normalized address, in first-seen order after sorting.
     */
    public final List<PeerInfo> devices;

    public DeviceAddressFilter(List list) {
        this.allRecords = CollectionsKt.toList(list);
        // Keyed by normalized address so the same device reported by several records merges into
        // one entry, while insertion order is kept.
        LinkedHashMap map = new LinkedHashMap();
        for (Object record : CollectionsKt.sortedWith(list, new SortKeyComparator(0))) {
            ScanResult2 scanResult2 = (ScanResult2) record;
            // Records that are not READABLE add no devices, but they still count in allRecords.
            if (scanResult2.status != MatchStatus.READABLE) {
                continue;
            }
            List addrs = (List) scanResult2.addresses;
            CacheKind kind = scanResult2.source;
            for (Object obj : addrs) {
                AddressEntry entry = (AddressEntry) obj;
                String address = CarProtocolUtils.normalizeBluetoothAddress(entry.address);
                // Addresses that fail normalization are dropped rather than stored raw.
                if (address == null) {
                    continue;
                }
                PeerInfo peer = (PeerInfo) map.get(address);
                String string = peer != null ? peer.name : null;
                // A name already held is kept, so only a missing or blank name is replaced by this
                // entry's name.
                if (string == null || StringsKt.isBlank(string)) {
                    string = null;
                    String str = entry.name;
                    if (str != null) {
                        // Drop control characters and bidirectional formatting marks
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < str.length(); i++) {
                            char ch = str.charAt(i);
                            if (!Character.isISOControl(ch) && ('\u202a' > ch || ch >= '\u202f')
                                    && ('\u2066' > ch || ch >= '\u206a')) {
                                builder.append(ch);
                            }
                        }
                        String trimmed = StringsKt.trim((CharSequence) builder.toString()).toString();
                        String limited = StringsKt.take(trimmed, 128);
                        // A name that is empty after cleaning, trimming and cutting to 128
                        // characters becomes null, leaving the device unnamed.
                        if (limited.length() > 0) {
                            string = limited;
                        }
                    }
                }
                // Replaces the entry with one whose source set adds this record's kind; an address
                // seen by ANDROID and by another kind ends with both.
                map.put(address, new PeerInfo(address, string, new LinkedHashSet(SetsKt.plus(peer != null ? peer.sources : SetsKt.emptySet(), kind))));
            }
        }
        Collection vals = map.values();
        this.devices = CollectionsKt.toList(vals);
    }

    /**
     * Ends the joined record summary with the count of devices that no ANDROID source reported.
     */
    public final String describe() {
        ActionDispatcher f = new ActionDispatcher(10);
        return CollectionsKt.joinToString(this.allRecords, "; ", "", "", -1, "...", f)
                + "; manufacturer-only=" + getNonAndroidDevices().size();
    }

    public final ArrayList<PeerInfo> getNonAndroidDevices() {
        ArrayList<PeerInfo> result = new ArrayList<>();
        for (Object obj : this.devices) {
            PeerInfo peer = (PeerInfo) obj;
            if (!peer.sources.contains(CacheKind.ANDROID)) {
                result.add((PeerInfo) obj);
            }
        }
        return result;
    }

    /**
     * Three-valued: true when the device was reported by any non-ANDROID source. Otherwise null
     * when any non-ANDROID record was UNAVAILABLE, MALFORMED or had errors, and false when all of
     * them read cleanly. The null check looks at every record, not only those that hold this
     * address.
     */
    public final Boolean checkAndroidCompatible(String str) {
        Objects.requireNonNull(str);
        PeerInfo peer = findDevice(str);
        CacheKind android = CacheKind.ANDROID;
        if (peer != null && !peer.sources.isEmpty()) {
            for (Object obj : peer.sources) {
                if (obj != android) {
                    return true;
                }
            }
        }
        List list = this.allRecords;
        if (!list.isEmpty()) {
            for (Object obj : list) {
                ScanResult2 record = (ScanResult2) obj;
                if (record.source != android) {
                    MatchStatus status = record.status;
                    if (status != MatchStatus.UNAVAILABLE && status != MatchStatus.MALFORMED && record.errorCount <= 0) {
                        continue;
                    }
                    // A non-Android source could not be read completely, so the answer is unknown
                    return null;
                }
            }
        }
        return false;
    }


    /**
     * Normalizes the query the same way as the constructor, so differently formatted input still
     * matches. Returns null for an address that cannot be normalized or that no stored device has.
     */
    public final PeerInfo findDevice(String str) {
        Objects.requireNonNull(str);
        String address = CarProtocolUtils.normalizeBluetoothAddress(str);
        if (address == null) {
            return null;
        }
        Object found = null;
        for (Object obj : this.devices) {
            if (((PeerInfo) obj).address.equals(address)) {
                found = obj;
                break;
            }
        }
        return (PeerInfo) found;
    }
}
