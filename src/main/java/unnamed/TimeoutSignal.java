/*
 * Set once the Wi-Fi scan control has waited too long for its Shizuku service; while it is set the
 * control reports itself not ready and starts no recovery.
 */
package unnamed;

public final class TimeoutSignal {
    public volatile boolean timedOut;
}
