/*
 * Settings > USB devices: every attached USB device, classified (Android phone in accessory mode,
 * iPhone, CarPlay box, display adapter, other) with whether the app may open it. A tap on a device
 * without permission asks for it.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.UsbPermissionManager

class UsbListFragment : SettingsListFragment() {
    override val titleRes = R.string.usb_devices_title

    override fun rows(): List<SettingItem> {
        val usb = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
        val devices = usb.deviceList.values.sortedBy { it.deviceName }
        if (devices.isEmpty()) return listOf(SettingItem.InfoBanner("noUsbDevices", R.string.usb_none))
        return devices.map { device ->
            val granted = usb.hasPermission(device)
            val state = getString(if (granted) R.string.usb_permission_granted else R.string.usb_permission_missing)
            SettingItem.SettingEntry("usb:${device.deviceName}", classify(device),
                "%04x:%04x · %s".format(device.vendorId, device.productId, state), nameOverride = device.productName) {
                // The app's own ask, whose answer the service's receiver takes up.
                if (!usb.hasPermission(device)) UsbPermissionManager.instance.requestPermission(requireContext(), device)
            }
        }
    }

    companion object {
        /** The kind of device, as the title resource of its row. */
        fun classify(device: UsbDevice): Int = when {
            device.vendorId == 0x18d1 && device.productId in 0x2d00..0x2d05 -> R.string.usb_kind_aoa_phone
            device.vendorId == 0x05ac -> R.string.usb_kind_iphone
            device.vendorId == 0x1314 -> R.string.usb_kind_carplay_box
            device.vendorId == 0x345f || device.vendorId == 0x534d -> R.string.usb_kind_display
            else -> R.string.usb_kind_other
        }
    }
}
