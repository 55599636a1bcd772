/*
 * Runs on the UI thread of the USB-attach screen once AoaSwitchTask has tried to put the phone
 * into accessory mode: it logs the outcome and closes the screen, since the phone re-enumerates as
 * an accessory (and attaches again) when the switch worked.
 */
package unnamed;

import com.evtavan.openheadunit.app.UsbAttachedActivity;

public final class AoaSwitchResultTask implements Runnable {
    public final boolean switched;
    public final UsbAttachedActivity activity;

    public AoaSwitchResultTask(boolean switched, UsbAttachedActivity activity) {
        this.switched = switched;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppLog.i(switched ? "AOA switch done; waiting for the accessory to attach" : "AOA switch failed");
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
