/*
 * Builds the Bluetooth device selection UI and its short summary text. show reads one
 * paired-device snapshot and can narrow it with the caller's filter. It lists previously selected
 * addresses that are no longer shown ("stranded") above the live devices, and hands the edited
 * selection to onResult. When nothing at all can be listed, show falls back to
 * showManufacturerDevices and then to a toast. labelFor supplies the device text for show, while
 * summaryFor condenses a stored selection, checking it against the live bonded list when Bluetooth
 * is enabled and permitted.
 */
package com.evtavan.openheadunit.main

import androidx.core.content.ContextCompat
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import com.welt.openheadunit.R
import unnamed.AddressEntry
import unnamed.ItemToggleListener
import unnamed.PickerClickListener
import unnamed.PickerClickListener2
import unnamed.ScanResult2
import unnamed.Snapshot
import unnamed.BluetoothDeviceChecks
import unnamed.CacheKind
import unnamed.DeviceAddressFilter
import unnamed.MatchStatus
import unnamed.PeerInfo
import unnamed.Toasts
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows a multi-choice dialog listing paired BT devices, calls back with the selected addresses.
 */
object BluetoothDevicePicker {

    /**
     * On API 30+ a non-empty alias that differs from the name gets the name in parentheses, e.g.
     * alias "Car" with name "Pixel" gives "Car (Pixel)", and an alias equal to the name is
     * returned alone; below API 30 or with a null alias the plain name is used.
     */
    fun labelFor(device: BluetoothDevice): String {
        val cleanName = device.name ?: "Unknown Device"
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val alias = device.alias
            if (!alias.isNullOrEmpty() && alias != cleanName) {
                return "$alias ($cleanName)"
            } else if (alias != null) {
                return alias
            }
        }
        return cleanName
    }

    /**
     * Returns true whenever a dialog is shown, and false only when the toast is shown instead;
     * onResult runs only from the dialog's buttons, never synchronously.
     */
    fun show(
        context: Context,
        titleRes: Int,
        currentlySelected: Set<String>,
        filter: ((BluetoothDevice) -> Boolean)? = null,
        onResult: (Set<String>) -> Unit,
    ): Boolean {
        val snapshot = pairedDevices(context)
        val inventory = snapshot.inventory
        val btAdapter = snapshot.androidDevices
        var activeBtDevices: List<BluetoothDevice> = btAdapter

        // Keep the devices the filter accepts, plus any that are already selected
        if (filter != null) {
            val filtered = btAdapter.filter { device ->
                filter(device) || currentlySelected.contains(device.address)
            }
            // If the filter rejects every device, the full paired list is kept rather than showing
            // an empty list.
            if (filtered.isNotEmpty()) activeBtDevices = filtered
        }

        val activeAddresses = activeBtDevices.map { it.address }.toSet()

        // Selected addresses that are not among the listed devices
        val strandedAddresses = currentlySelected.filter { it !in activeAddresses }

        if (activeBtDevices.isEmpty() && strandedAddresses.isEmpty()) {
            // With nothing to list, the manufacturer-device dialog is tried first; the toast
            // appears only when the inventory has no non-Android devices.
            if (showManufacturerDevices(context, inventory)) return true
            Toasts.show(
                R.string.no_paired_bt_devices,
                Toast.LENGTH_LONG,
                context,
                true
            )
            return false
        }

        // Stranded addresses come first, then the listed devices
        val values = strandedAddresses + activeBtDevices.map { it.address }
        val deviceLabels = activeBtDevices.map { labelFor(it) }
        // Uses the inventory name as "name (address)" when the address is known there, otherwise
        // the bare address.
        val strandedLabels = strandedAddresses.map { address ->
            inventory.findDevice(address)?.name?.let { "$it ($address)" } ?: address
        }
        val labels = (strandedLabels + deviceLabels).toTypedArray()
        val checked = values.map { it in currentlySelected }.toBooleanArray()
        // A separate mutable copy edited by the checkbox listener, so the caller's set is never
        // modified here.
        val mutableSelection = currentlySelected.toMutableSet()

        val builder = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        builder.setTitle(titleRes)
        builder.setMultiChoiceItems(labels, checked, ItemToggleListener(0, values, mutableSelection))
        builder.setPositiveButton(android.R.string.ok, PickerClickListener(onResult, mutableSelection, 0))
        builder.setNeutralButton(R.string.remove, PickerClickListener2(0, onResult))
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
        return true
    }


    /** A row of the dialog toggled: set add/remove keeps repeated toggles from creating duplicates. */
    @JvmStatic
    fun onItemToggled(values: List<*>, selection: MutableSet<Any?>, dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        val address = values[which]
        if (isChecked) selection.add(address) else selection.remove(address)
    }

    /** OK: the callback gets a read-only copy of the edited selection. */
    @JvmStatic
    fun onConfirmSelection(onResult: (Set<String>) -> Unit, selection: Set<*>, dialog: DialogInterface?, which: Int) {
        @Suppress("UNCHECKED_CAST")
        onResult((selection as Set<String>).toSet())
    }

    /** Remove: the selection is cleared, whatever rows were checked. */
    @JvmStatic
    fun onRemoveAllClicked(onResult: (Set<String>) -> Unit, dialog: DialogInterface?, which: Int) = onResult(emptySet())

    /**
     * The bonded devices the adapter reports (none when Bluetooth is off or not permitted), with
     * them as the ANDROID record of the device inventory.
     */
    @JvmStatic
    fun pairedDevices(context: Context): Snapshot {
        val adapter = BluetoothDeviceChecks.getAdapter(context)
        val bonded = try {
            adapter?.bondedDevices?.toList()
        } catch (e: SecurityException) {
            null
        }
        val record = ScanResult2(CacheKind.ANDROID, if (bonded != null) MatchStatus.READABLE else MatchStatus.UNAVAILABLE,
            bonded.orEmpty().map { AddressEntry(it.address, try { it.name } catch (e: SecurityException) { null }) }, 0)
        return Snapshot(bonded.orEmpty(), DeviceAddressFilter(listOf(record)))
    }

    /** A manufacturer-only device as "name (address)", or the bare address when it has no name. */
    @JvmStatic
    fun manufacturerLabel(device: PeerInfo): String = device.name?.let { "$it (${device.address})" } ?: device.address

    /** The default name lookup of [summaryFor]: no name is known for an address. */
    @JvmStatic
    fun unresolvedName(address: String): String? = null

    /**
     * Shows the non-Android devices of [inventory] in an informational dialog.
     *
     * Returns false without showing anything when there are none.
     */
    fun showManufacturerDevices(context: Context, inventory: DeviceAddressFilter = pairedDevices(context).inventory): Boolean {
        // Returns false before building anything when there are no non-Android devices.
        val manufacturerDevices = inventory.getNonAndroidDevices().takeIf { it.isNotEmpty() }
            ?: return false
        val deviceList = manufacturerDevices.joinToString("\n", transform = ::manufacturerLabel)
        // The message variant depends on whether any Android record in the inventory is readable.
        val hasAndroidDeviceData = inventory.allRecords
            .any { it.source == CacheKind.ANDROID && it.status == MatchStatus.READABLE }
        val messageRes = if (hasAndroidDeviceData) R.string.bt_manufacturer_devices_message
        else R.string.bt_manufacturer_devices_android_unavailable
        val builder = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        builder.setTitle(R.string.bt_manufacturer_devices_title)
        builder.setMessage(context.getString(messageRes, deviceList))
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
        return true
    }


    /**
     * Short summary of a device selection: a count when several selected devices are paired,
     * otherwise the name of the single device, falling back to [nameFor] and then the address.
     */
    fun summaryFor(
        context: Context,
        currentSelections: Set<String>,
        nameFor: (String) -> String? = ::unresolvedName,
    ): String? {
        if (currentSelections.isEmpty()) return null

        // Cross-reference current selections with actual paired BT devices
        val btAdapter = BluetoothDeviceChecks.getAdapter(context)
        // Below API 31 there is no runtime BLUETOOTH_CONNECT check, so only adapter presence and
        // enabled state matter.
        val isBluetoothAvailable = btAdapter != null && btAdapter.isEnabled && (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)

        val liveBonded = if (isBluetoothAvailable) {
            try {
                // A SecurityException is treated like unavailable Bluetooth: null means the bonded
                // list could not be read.
                btAdapter!!.bondedDevices.map { it.address }.toSet()
            } catch (e: SecurityException) { null }
        } else null

        val mCandidates = if (liveBonded != null) {
            // None of the selection is paired: use the whole selection
            currentSelections.filter { it in liveBonded }.ifEmpty { currentSelections.toList() }
        } else {
            // If we can't check, use the whole selection
            currentSelections.toList()
        }

        if (mCandidates.isEmpty()) return null

        // Resolve a user-friendly label
        if (mCandidates.size > 1) {
            // Several candidates produce count text such as "2 " followed by the
            // bt_devices_selected string.
            return "${mCandidates.size} " + context.getString(
                R.string.bt_devices_selected
            )
        }

        val address = mCandidates.first()

        // Try to get name from hardware
        if (isBluetoothAvailable) {
            try {
                val device = btAdapter!!.getRemoteDevice(address)
                val name = device.name ?: address
                // On API 30+ a non-null alias wins over the name; the name itself falls back to
                // the address.
                return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    device.alias ?: name
                } else name
            } catch (e: Exception) {
                // Any failure, such as an address getRemoteDevice rejects, returns the address
                // itself.
                return address
            }
        }

        // Fall back to the caller's resolver
        return nameFor(address) ?: address
    }
}
