/*
 * Work that a WifiStateTracker runs on its EXECUTOR; kind 2 (a Wi-Fi broadcast came) re-reads the
 * state.
 */
package unnamed;

public final class WifiStateTask implements Runnable {
    public final WifiStateTracker tracker;
    public final int kind;

    public WifiStateTask(WifiStateTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            tracker.refresh();
        } catch (RuntimeException e) {
            AppLog.warn("WifiStateTracker: reading the Wi-Fi state failed (kind " + kind + "): " + e.getMessage());
        }
    }
}
