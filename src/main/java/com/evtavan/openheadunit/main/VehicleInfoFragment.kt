/*
 * Settings > Vehicle info: the make, model, year and name that the head unit reports to the phone
 * in its service discovery response (AapTransport). An empty entry is refused and leaves the
 * stored value as it was.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class VehicleInfoFragment : SettingsListFragment() {
    override val titleRes = R.string.vehicle_info_title

    override fun rows(): List<SettingItem> = listOf(
        text("vehicle-make", R.string.vehicle_make, "OpenHeadUnit"),
        text("vehicle-model", R.string.vehicle_model, "Android head unit"),
        text("vehicle-year", R.string.vehicle_year, "2026", numeric = true),
        text("vehicle-name", R.string.vehicle_name, "OpenHeadUnit"),
    )
}
