/*
 * Keeps the nearby-device dialog in step with NearbyClient.endpoints. Each emitted list replaces
 * the adapter's contents, and the title and hint switch between a searching state and a found
 * state showing the count. The function suspends for as long as collection runs.
 */
package com.evtavan.openheadunit.main

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welt.openheadunit.R
import unnamed.NearbyClient

internal suspend fun HomeFragment.collectNearbyDevices(
    listAdapter: NearbyDeviceAdapter,
    dialog: AlertDialog,
    searchingText: TextView
) {
    NearbyClient.endpoints.collect { devices ->
        listAdapter.clear()
        listAdapter.addAll(devices)
        listAdapter.notifyDataSetChanged()

        if (devices.isEmpty()) {
            dialog.setTitle(getString(R.string.searching))
            searchingText.visibility = View.GONE
        } else {
            dialog.setTitle(getString(R.string.nearby_device_found))
            searchingText.visibility = View.VISIBLE
            searchingText.text = getString(R.string.select_nearby_device) + " (${devices.size})"
        }
    }
}
