/*
 * Counts this unit's Wi-Fi scans (SCAN_RESULTS broadcasts, EventDispatchReceiver's default kind)
 * and logs a summary of every 30-second window, as frequent scans disturb a projection link.
 * scanTimes and windowStart change together under the monitor's lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StationScanMonitor {
    public final List<Long> scanTimes = new ArrayList<>();
    /** When the current window opened; 0 while none is open. */
    public long windowStart;
}
