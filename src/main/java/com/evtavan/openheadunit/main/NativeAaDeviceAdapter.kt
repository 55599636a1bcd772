/*
 * Renders each Bluetooth device row of the driver device list. A row shows an icon by device type,
 * the name, and a status line built from connection state plus an optional platform tag. It also
 * shows a preferred or last-used badge and a background chosen by row position. All inputs come in
 * through the constructor and are only read, and HomeFragment.detectDriverPlatform decides the
 * platform tag.
 */
package com.evtavan.openheadunit.main

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.welt.openheadunit.R
import androidx.core.content.ContextCompat
import unnamed.AppSettings
import unnamed.DeviceLinkState as ConnectionState
import unnamed.ProjectionType
import unnamed.DeviceList
import unnamed.DeviceCategory
import unnamed.StringUtils

@SuppressLint("MissingPermission")
internal class NativeAaDeviceAdapter(
    items: List<BluetoothDevice>,
    private val cands: DeviceList,
    private val showPlatformTag: Boolean,
    private val fragment: HomeFragment,
    private val appSettings: AppSettings,
    private val carPlayWirelessEnabled: Boolean,
    private val carPlayKnownMacs: Set<String>,
    private val connectedMacSet: Set<String>,
    private val presenceReadable: Boolean,
    private val preferredMac: String,
    private val lastUsedMac: String,
    private val carPlayLastMac: String,
    context: Context,
    resource: Int
) : ArrayAdapter<BluetoothDevice>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row view is reused when given, so each field below is set on every call to
        // overwrite the previous device's content.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_driver_device, parent, false)
        
        val device = getItem(position) ?: return view
        val nameText = view.findViewById<TextView>(R.id.deviceName)
        val statusText = view.findViewById<TextView>(R.id.deviceStatus)
        val badge = view.findViewById<TextView>(R.id.badgeText)
        val icon = view.findViewById<ImageView>(R.id.deviceIcon)
        
        val type = cands.getDeviceType(device.address)
        if (type == DeviceCategory.NOT_A_PHONE) icon.setImageResource(R.drawable.ic_headphones)
        else icon.setImageResource(R.drawable.ic_phone)

        nameText.text = device.name ?: "Unknown Device"

        // The tag is added only when enabled and the device is a phone. A device detected as
        // ProjectionType.CARPLAY gets the category_carplay label and any other the
        // projection_platform_android_auto label, each after a " · " separator.
        val platformSuffix = if (showPlatformTag && cands.getDeviceType(device.address) != DeviceCategory.NOT_A_PHONE) {
            val isCarPlay = fragment.detectDriverPlatform(
                device,
                appSettings,
                carPlayWirelessEnabled,
                carPlayKnownMacs
            ) == ProjectionType.CARPLAY
            val label = if (isCarPlay) context.getString(R.string.category_carplay)
            else context.getString(R.string.projection_platform_android_auto)
            " · $label"
        } else ""

        // Connection state is only known when presence is readable and the device has an address
        val address = device.address
        val state = if (presenceReadable && address.isNotEmpty()) {
            // A device counts as connected when any entry of connectedMacSet matches its address
            // under StringUtils.macEquals.
            if (connectedMacSet.any { StringUtils.macEquals(it, address) }) ConnectionState.CONNECTED
            else ConnectionState.DISCONNECTED
        } else ConnectionState.UNKNOWN
        when (state) {
            ConnectionState.CONNECTED -> {
                statusText.text = "\u25CF ${context.getString(R.string.driver_device_connected)}$platformSuffix"
                statusText.setTextColor(ContextCompat.getColor(context, R.color.brand_primary))
            }
            // Disconnected and unknown rows share one grey. Only connected rows get the brand
            // colour and a leading dot.
            ConnectionState.DISCONNECTED -> {
                statusText.text = "${context.getString(R.string.driver_device_disconnected)}$platformSuffix"
                statusText.setTextColor(0xFFCCCCCC.toInt()) // light grey
            }
            ConnectionState.UNKNOWN -> {
                statusText.text = "${context.getString(R.string.driver_device_paired)}$platformSuffix"
                statusText.setTextColor(0xFFCCCCCC.toInt()) // light grey
            }
        }
        
        // Setup Badges
        // Preferred device badge: star icon
        if (StringUtils.macEquals(device.address, preferredMac)) {
            // Preferred takes precedence. The last-used badge applies only otherwise, for a match
            // on lastUsedMac or on a non-empty carPlayLastMac.
            badge.text = "★ ${context.getString(R.string.driver_device_preferred)}"
            badge.visibility = View.VISIBLE
            badge.setBackgroundResource(R.drawable.bg_setting_single)
        } else if (StringUtils.macEquals(device.address, lastUsedMac) || (carPlayLastMac.isNotEmpty() && StringUtils.macEquals(device.address, carPlayLastMac))) {
            badge.text = context.getString(R.string.driver_device_last_used)
            badge.visibility = View.VISIBLE
            badge.setBackgroundResource(R.drawable.bg_setting_single)
        } else {
            // Hidden explicitly because a recycled row may still show a badge from another device.
            badge.visibility = View.GONE
        }
        
        // Rows form one rounded group: a lone row uses the single background, and with three rows
        // positions 0, 1 and 2 get top, middle and bottom.
        val isFirst = position == 0
        val isLast = position == count - 1
        view.setBackgroundResource(
            if (isFirst && isLast) R.drawable.bg_setting_single
            else if (isFirst) R.drawable.bg_setting_top
            else if (isLast) R.drawable.bg_setting_bottom
            else R.drawable.bg_setting_middle
        )
        
        return view
    }
}
