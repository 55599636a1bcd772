/*
 * Counts the head unit's Android Auto reports and passes on only those whose readings differ from
 * the last one admitted (BluetoothStatusObserver.reportFilter, read by EventDispatchReceiver kind
 * 3 under the observer's lock).
 */
package unnamed;

import java.util.List;

public final class AaReportFilter {
    public int seen;
    public AaReport last;

    public void noteReport() {
        seen++;
    }

    /** The new report, or null when it repeats the last one admitted. */
    public AaReport admit(List uuids, Integer connectState, Integer sppState, long atMs, boolean uuidsOnly) {
        AaReport report = new AaReport(uuids, connectState, sppState, atMs, uuidsOnly);
        if (report.sameAs(last)) {
            return null;
        }
        last = report;
        return report;
    }
}
