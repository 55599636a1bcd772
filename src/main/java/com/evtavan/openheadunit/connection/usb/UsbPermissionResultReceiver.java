/*
 * Handles the broadcast sent after a USB permission prompt. It accepts only this app's permission
 * action carrying a device extra and a data URI with scheme ohu-usb-ask or ohu-usb-recovery, and
 * takes the URI's scheme-specific part as a token. When permission was granted, it asks the shared
 * UsbPermissionManager to end the entry matching the device name and token, and an ended entry
 * hands the device to AapService's USB check. A refusal keeps the entry, and every decoded answer
 * is logged.
 */
package com.evtavan.openheadunit.connection.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;

import androidx.core.content.IntentCompat;

import unnamed.KeyLogUtils;
import unnamed.UsbPermissionManager;

public final class UsbPermissionResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri data;
        // These getClass calls throw NullPointerException on a null argument, acting as null
        // checks.
        context.getClass();
        intent.getClass();
        if (java.util.Objects.equals(intent.getAction(), "com.example.openheadunit.ACTION_USB_DEVICE_PERMISSION")) {
            UsbDevice device = (UsbDevice) IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice.class);
            if (device != null && (data = intent.getData()) != null) {
                String token = null;
                // Any other scheme discards the URI so that no token is read; for example,
                // "ohu-usb-ask:abc" would give the token "abc".
                if (!java.util.Objects.equals(data.getScheme(), "ohu-usb-ask") && !java.util.Objects.equals(data.getScheme(), "ohu-usb-recovery")) {
                    data = null;
                }
                if (data != null) {
                    token = data.getSchemeSpecificPart();
                }
                if (token != null) {
                    boolean ended = false;
                    // A missing extra counts as refused.
                    boolean granted = intent.getBooleanExtra("permission", false);
                    UsbPermissionManager manager = UsbPermissionManager.instance;
                    String deviceName = device.getDeviceName();
                    deviceName.getClass();
                    synchronized (manager) {
                        // releaseRequest is called only when granted; if it returns false because no
                        // entry matched, ended stays false and the log says "kept".
                        if (granted && manager.releaseRequest(deviceName, token)) {
                            ended = true;
                        }
                    }
                    KeyLogUtils.logInfoBuilder(new StringBuilder("UsbPermissionAsks: answer for ").append(device.getDeviceName()).append(" (granted=").append(granted).append("); entry "), ended ? "ended" : "kept");
                    // A granted ask goes on to the service's USB check of the device (accessory switch or session).
                    if (ended) {
                        context.startService(new Intent(context, com.evtavan.openheadunit.aap.AapService.class)
                                .setAction("com.example.openheadunit.ACTION_CHECK_USB").putExtra(UsbManager.EXTRA_DEVICE, device));
                    }
                }
            }
        }
    }
}
