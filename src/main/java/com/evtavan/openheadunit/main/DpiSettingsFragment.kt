/*
 * Settings > DPI: the density that the phone lays its screen out for. Auto lets the app pick from
 * the display; every other card stores its density under "dpi".
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class DpiSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.dpi_title

    override fun rows(): List<SettingItem> {
        val labels = DENSITIES.map { if (it == 0) getString(R.string.dpi_auto) else "$it dpi" }
        val current = DENSITIES.indexOf(prefs.getInt("dpi", 0)).coerceAtLeast(0)
        return listOf(SettingItem.SegmentedButtonSettingEntry("dpi", R.string.dpi_title, labels, current, R.string.dpi_help) { index ->
            prefs.edit().putInt("dpi", DENSITIES[index]).apply()
            render()
        })
    }

    companion object {
        val DENSITIES = listOf(0, 120, 160, 200, 240, 320)
    }
}
