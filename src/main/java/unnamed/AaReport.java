/*
 * One Android Auto report of the head unit's Bluetooth stack ("com.microntek.bt.report") that the
 * Bluetooth status observer admitted: the phone's UUID list, connect and SPP states, when it came and
 * whether it carried nothing but the UUID list. Null fields were absent from the report.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class AaReport {
    public final List uuids;
    public final Integer connectState;
    public final Integer sppState;
    public final long atMs;
    public final boolean uuidsOnly;

    public AaReport(List uuids, Integer connectState, Integer sppState, long atMs, boolean uuidsOnly) {
        this.uuids = uuids;
        this.connectState = connectState;
        this.sppState = sppState;
        this.atMs = atMs;
        this.uuidsOnly = uuidsOnly;
    }

    /** Same readings, whenever they came. */
    public boolean sameAs(AaReport other) {
        return other != null && Objects.equals(uuids, other.uuids) && Objects.equals(connectState, other.connectState)
                && Objects.equals(sppState, other.sppState) && uuidsOnly == other.uuidsOnly;
    }

    @Override
    public String toString() {
        return "AaReport(connect=" + connectState + ", spp=" + sppState + ", uuids=" + uuids + ")";
    }
}
