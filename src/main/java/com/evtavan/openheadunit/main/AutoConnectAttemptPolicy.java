/*
 * Computes watchdog timing for single-USB auto-connect attempts from the connection UI mode.
 * watchdogMs picks the duration and deadlineAt adds it to a start time. remainingMs and hasExpired
 * compare that deadline with a current time, so a caller computes the deadline once and checks it
 * against later timestamps.
 */
package com.evtavan.openheadunit.main;

import unnamed.ErrorReporter2;

/**
 * Pure timing rules for single-USB auto-connect attempts.
 */
public final class AutoConnectAttemptPolicy {
    private AutoConnectAttemptPolicy() {}

    public static final AutoConnectAttemptPolicy INSTANCE = new AutoConnectAttemptPolicy();

    /** Watchdog for the full-screen single-USB overlay. */
    public static final long OVERLAY_WATCHDOG_MS = 30_000L;

    /** Long watchdog for pill single-USB attempts. */
    public static final long PILL_WATCHDOG_MS = 150_000L;

    public final long watchdogMs(MainActivity.ConnectionUiMode connectionMode) {
        if (connectionMode == null) throw new NullPointerException();
        // OVERLAY gets 30 s and both pill modes get 150 s. Any other value throws through
        // ErrorReporter2.noBranchMatched().
        switch (connectionMode) {
            case OVERLAY: return OVERLAY_WATCHDOG_MS;
            case PILL_THEN_OVERLAY:
            case PILL:
                return PILL_WATCHDOG_MS;
            default:
                ErrorReporter2.noBranchMatched();
                return 0L;
        }
    }

    /** Absolute deadline (ms) per mode. */
    public final long deadlineAt(MainActivity.ConnectionUiMode connectionMode, long startMs) {
        if (connectionMode == null) throw new NullPointerException();
        return startMs + watchdogMs(connectionMode);
    }

    public final long remainingMs(long deadlineMs, long nowMs) {
        // Clamped at zero: deadline 1000 and now 1200 give 0, not -200.
        long delta = deadlineMs - nowMs;
        return delta < 0L ? 0L : delta;
    }

    /**
     * True once the deadline is reached, including the exact boundary.
     * */
    public final boolean hasExpired(long deadlineMs, long nowMs) {
        // A deadline of 1000 checked at 1000 leaves 0 remaining, so it has expired; checked at
        // 999, 1 remains and it has not.
        return remainingMs(deadlineMs, nowMs) == 0L;
    }

    public final boolean singleUsbShowsOverlay(int usbDeviceCount) {
        // Only exactly one device counts; zero devices, or two or more, return false.
        return usbDeviceCount == 1;
    }

    /**
     * True only for the full-screen overlay mode.
     */
    public final boolean resetsStageOnFailure(MainActivity.ConnectionUiMode connectionMode) {
        if (connectionMode == null) throw new NullPointerException();
        return connectionMode == MainActivity.ConnectionUiMode.OVERLAY;
    }
}
