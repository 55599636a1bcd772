/*
 * The nearby-device picker: a dialog that lists the phones Nearby discovery finds, kept in step by
 * collectNearbyDevices for as long as it shows (searching while the list is empty, then the found
 * count). Tapping a phone asks the projection service to connect to that endpoint
 * (ACTION_NEARBY_CONNECT with extra_endpoint_id) and closes the dialog; closing it stops the
 * collection.
 */
package com.evtavan.openheadunit.main

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.aap.AapService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import kotlinx.coroutines.launch

internal fun HomeFragment.showNearbyDevicePicker(): AlertDialog {
    val context = requireContext()
    val content = layoutInflater.inflate(R.layout.dialog_nearby_devices, null)
    val list = content.findViewById<ListView>(R.id.nearbyList)
    val searchingText = content.findViewById<TextView>(R.id.nearbyHint)
    val adapter = NearbyDeviceAdapter(context, R.layout.list_item_nearby)
    list.adapter = adapter
    val dialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        .setTitle(R.string.searching)
        .setView(content)
        .setNegativeButton(R.string.cancel, null)
        .create()
    list.setOnItemClickListener { _, _, position, _ ->
        val endpoint = adapter.getItem(position) ?: return@setOnItemClickListener
        context.startService(
            Intent(context, AapService::class.java)
                .setAction("com.example.openheadunit.ACTION_NEARBY_CONNECT")
                .putExtra("extra_endpoint_id", endpoint.endpointId)
        )
        dialog.dismiss()
    }
    val collection = viewLifecycleOwner.lifecycleScope.launch { collectNearbyDevices(adapter, dialog, searchingText) }
    dialog.setOnDismissListener { collection.cancel() }
    dialog.show()
    return dialog
}
