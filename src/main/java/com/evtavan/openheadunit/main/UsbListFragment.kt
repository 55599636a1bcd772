/*
 * Settings > USB devices: every attached USB device by its name and ids, with the first commit's
 * verdict on it (UsbDeviceUtils.classifyUsbDevice, read from the device's descriptor: a phone that
 * can run Android Auto, and why, or what else it is) and whether the app may open it. A tap on a
 * device without permission asks for it.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.hardware.usb.UsbManager
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.UsbDeviceUtils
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
            SettingItem.SettingEntry("usb:${device.deviceName}", R.string.usb_devices_title,
                "${UsbDeviceUtils.classifyUsbDevice(device).reason} · $state", nameOverride = UsbDeviceUtils.describeVidPid(device)) {
                // The app's own ask, whose answer the service's receiver takes up.
                if (!usb.hasPermission(device)) UsbPermissionManager.instance.requestPermission(requireContext(), device)
            }
        }
    }
}
