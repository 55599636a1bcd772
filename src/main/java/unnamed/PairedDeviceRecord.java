/*
 * A value record for a paired device: its MAC, a list of names and a pairing verdict. Equality,
 * hashing and the text form use all three.
 */
package unnamed;

import java.util.ArrayList;

public final class PairedDeviceRecord {
    public final String mac;
    public final ArrayList names;
    public final PairingVerdict verdict;

    public PairedDeviceRecord(String mac, ArrayList names, PairingVerdict verdict) {
        this.mac = mac;
        this.names = names;
        this.verdict = verdict;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PairedDeviceRecord)) return false;
        PairedDeviceRecord p = (PairedDeviceRecord) other;
        // The names comparison follows ArrayList.equals, so the same names in a different order
        // are not equal.
        return mac.equals(p.mac) && names.equals(p.names) && verdict == p.verdict;
    }

    @Override public int hashCode() {
        // Combines the fields with the multiplier 31; every field must be non-null, or this
        // throws.
        int r = mac.hashCode();
        r = (r * 31) + names.hashCode();
        r = (r * 31) + verdict.hashCode();
        return r;
    }

    @Override public String toString() {
        return "Paired(mac=" + mac + ", names=" + names + ", verdict=" + verdict + ")";
    }
}
