/*
 * Settings > Maps: the navigation app that the map button opens, chosen from the launchable apps.
 */
package com.evtavan.openheadunit.main

import android.content.Intent
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class MapPickerFragment : SettingsListFragment() {
    override val titleRes = R.string.map_picker_title

    override fun rows(): List<SettingItem> {
        val pm = requireContext().packageManager
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
            .distinctBy { it.first }
            .sortedBy { it.second.lowercase() }
        val current = prefs.getString("map-package", null)
        return apps.map { (pkg, label) ->
            SettingItem.SettingEntry("map:$pkg", R.string.map_picker_title, if (pkg == current) getString(R.string.action_selected) else pkg,
                nameOverride = label) {
                prefs.edit().putString("map-package", pkg).apply()
                render()
            }
        }.ifEmpty { listOf(SettingItem.InfoBanner("noMapApps", R.string.map_picker_none)) }
    }
}
