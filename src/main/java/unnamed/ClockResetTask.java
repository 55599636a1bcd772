/*
 * Resets the controller's clock to the current elapsedRealtime, clears one of its two
 * pending-reset flags and asks it to reevaluate. kind 0 clears the primary flag, and any other
 * kind clears the secondary one. The flag is always cleared before reevaluate is called.
 */
package unnamed;

import android.os.SystemClock;

public final class ClockResetTask implements Runnable {

    public final int kind;
    public final AudioFocusController controller;

    public ClockResetTask(AudioFocusController audioFocusController, int i) {
        this.kind = i;
        this.controller = audioFocusController;
    }

    @Override
    public final void run() {
        int i = this.kind;
        AudioFocusController audioFocusController = this.controller;
        switch (i) {
            case 0:
                audioFocusController.resetClock(SystemClock.elapsedRealtime());
                audioFocusController.primaryResetPending.set(false);
                AudioFocusController.reevaluate(audioFocusController);
                break;
            default:
                audioFocusController.resetClock(SystemClock.elapsedRealtime());
                audioFocusController.secondaryResetPending.set(false);
                AudioFocusController.reevaluate(audioFocusController);
                break;
        }
    }
}
