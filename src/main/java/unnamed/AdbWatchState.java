/*
 * What the Wi-Fi scan control's start-up probe finds of the unit's ADB route for the FYT Shizuku
 * start: whether an earlier FYT setup left its ADB key pair (detected), whether adbd is down
 * (disabled), and the TCP port adbd serves (target, 0 for none).
 */
package unnamed;

public final class AdbWatchState {
    public final boolean detected;
    public final boolean disabled;
    public final int target;

    public AdbWatchState(boolean detected, boolean disabled, int target) {
        this.detected = detected;
        this.disabled = disabled;
        this.target = target;
    }
}
