/*
 * Started by the system when a USB device is plugged in (USB_DEVICE_ATTACHED). It shows nothing.
 * A phone that is not in accessory mode yet is switched here: as one USB attempt of the
 * ConnectionArbiter, AoaSwitchTask asks it to switch off the main thread, ends the attempt and
 * finishes the activity (AoaSwitchResultTask); the phone then comes back as an accessory and
 * attaches again (an attempt that the arbiter refuses is handed back when the other one ends). Any
 * other device (an accessory-mode phone, an iPhone, a CarPlay box, one without
 * permission yet) goes to AapService, which starts its session or asks for permission, and the
 * activity finishes.
 */
package com.evtavan.openheadunit.app;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import com.evtavan.openheadunit.aap.AapService;
import unnamed.AoaSwitchTask;
import unnamed.AoaSwitcher;
import unnamed.AttachedDevice;
import unnamed.ConnectSource;
import unnamed.Connection2;
import unnamed.ConnectionArbiter;
import unnamed.TransportMode;
import unnamed.UsbDeviceUtils;

public final class UsbAttachedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsbDevice device = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
        UsbManager usb = (UsbManager) getSystemService(USB_SERVICE);
        if (device != null && usb != null && usb.hasPermission(device) && !AoaSwitcher.isAccessory(device)
                && UsbDeviceUtils.classifyUsbDevice(device).accepted) {
            Connection2 attempt = ConnectionArbiter.INSTANCE.beginAttempt(ConnectSource.USB, TransportMode.USB,
                    "AOA switch of " + UsbDeviceUtils.describeUsbDevice(device), null);
            if (attempt != null) {
                new Thread(new AoaSwitchTask(new AoaSwitcher(this), device, false, new AttachedDevice(device), attempt, this),
                        "UsbAttachedActivity:aoa").start();
                return;
            }
            // Refused while another attempt runs: the arbiter hands USB back once that one ends.
        } else if (device != null) {
            startService(new Intent(this, AapService.class).setAction("com.example.openheadunit.ACTION_CHECK_USB")
                    .putExtra(UsbManager.EXTRA_DEVICE, device));
        }
        finish();
    }
}
