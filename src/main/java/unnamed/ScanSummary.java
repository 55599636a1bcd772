/*
 * How a station-scan summary (CompatHelper.describeScans) ends: a note appended after the cadence,
 * or none. DEFAULT, which the scan monitor uses, adds no note.
 */
package unnamed;

public final class ScanSummary {
    public static final ScanSummary DEFAULT = new ScanSummary(null);

    public final String note;

    public ScanSummary(String note) {
        this.note = note;
    }
}
