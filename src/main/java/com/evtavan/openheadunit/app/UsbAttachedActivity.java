/*
 * Started by the system when a USB device is plugged in (USB_DEVICE_ATTACHED). It shows nothing:
 * it hands the device to AapService, which either switches the phone to accessory mode or, for a
 * phone already in accessory mode, starts the Android Auto session, and then finishes.
 */
package com.evtavan.openheadunit.app;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import com.evtavan.openheadunit.aap.AapService;

public final class UsbAttachedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsbDevice device = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device != null) {
            startService(new Intent(this, AapService.class).setAction("com.example.openheadunit.ACTION_CHECK_USB")
                    .putExtra(UsbManager.EXTRA_DEVICE, device));
        }
        finish();
    }
}
