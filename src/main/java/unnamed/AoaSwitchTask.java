/*
 * Runnable that asks switcher to put device into accessory mode, always ends the attempt with
 * ConnectionArbiter and resets HeadUnitUtils.lastFixTime, then posts the outcome to activity's UI
 * thread through AoaSwitchResultTask.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.evtavan.openheadunit.app.UsbAttachedActivity;

public final class AoaSwitchTask implements Runnable {
    public final AoaSwitcher switcher;
    public final UsbDevice device;
    public final boolean switchFlag;
    public final AttachedDevice deviceInfo;
    public final Connection2 connection;
    public final UsbAttachedActivity activity;

    public AoaSwitchTask(
            AoaSwitcher switcher, UsbDevice device, boolean switchFlag,
            AttachedDevice deviceInfo, Connection2 connection, UsbAttachedActivity activity) {
        this.switcher = switcher;
        this.device = device;
        this.switchFlag = switchFlag;
        this.deviceInfo = deviceInfo;
        this.connection = connection;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AoaSwitcher switcher = this.switcher;
        UsbDevice device = this.device;
        boolean switchFlag = this.switchFlag;
        AttachedDevice deviceInfo = this.deviceInfo;
        Connection2 connection = this.connection;
        UsbAttachedActivity activity = this.activity;
        ConnectionArbiter arbiter = ConnectionArbiter.INSTANCE;
        boolean switched = false;
        try {
            // A thrown exception leaves switched false, so the UI receives a failed result, and
            // the exception is logged along with the device text from
            // UsbDeviceUtils.describeVidPid.
            switched = switcher.switchToAccessory(device, switchFlag);
            if (switched) {
                HeadUnitUtils.lastFixElapsed += 1L;
            }
        } catch (Exception e) {
            AppLog.logException("AOA switch threw for ".concat(UsbDeviceUtils.describeVidPid(deviceInfo.device)), e);
        } finally {
            HeadUnitUtils.lastFixTime = 0L;
            arbiter.endAttempt(connection, false);
        }
        activity.runOnUiThread(new AoaSwitchResultTask(switched, activity));
    }
}
