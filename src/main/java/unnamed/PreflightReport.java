/*
 * Value holder that pairs the verdict map, the list of items that must be entered, and a location
 * flag, with equality and hashing over all three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Result of a preflight check: the verdicts, the entries that must be entered, and whether location services are off. */
public final class PreflightReport {

    public final LinkedHashMap verdicts;

    public final ArrayList mustEnter;

    public final boolean locationServicesOff;

    public PreflightReport(LinkedHashMap verdicts, ArrayList mustEnter, boolean locationServicesOff) {
        this.verdicts = verdicts;
        this.mustEnter = mustEnter;
        this.locationServicesOff = locationServicesOff;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreflightReport)) {
            return false;
        }
        PreflightReport preflightReport = (PreflightReport) obj;
        // LinkedHashMap equality follows Map.equals, so verdict order does not matter, while
        // mustEnter is compared in order.
        return this.verdicts.equals(preflightReport.verdicts) && this.mustEnter.equals(preflightReport.mustEnter) && this.locationServicesOff == preflightReport.locationServicesOff;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode for true and false, folded in with the usual
        // multiplier of 31.
        return ((this.mustEnter.hashCode() + (this.verdicts.hashCode() * 31)) * 31) + (this.locationServicesOff ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "PreflightReport(verdicts=" + this.verdicts + ", mustEnter=" + this.mustEnter + ", locationServicesOff=" + this.locationServicesOff + ')';
    }
}
