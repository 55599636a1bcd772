/*
 * Broadcast receiver that passes the name of the USB device carried in an incoming intent to the
 * shared UsbPermissionManager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import androidx.core.content.IntentCompat;

// Hands the device carried in the intent's "device" extra to UsbPermissionManager.forget.
public final class UsbAttachReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        final UsbDevice device = (UsbDevice) IntentCompat.getParcelableExtra(intent, "device", UsbDevice.class);
        // A null intent or a missing device extra ends the call with no effect.
        if (device == null) {
            return;
        }
        final String deviceName = device.getDeviceName();
        UsbPermissionManager.instance.forget(deviceName);
    }
}
