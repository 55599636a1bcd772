/*
 * Settings > Locations: named places (name and coordinates) kept for navigation. The add row asks
 * for "name, latitude, longitude"; an entry that does not parse is refused. A tap on a place
 * removes it.
 */
package com.evtavan.openheadunit.main

import unnamed.LocationItem
import android.widget.Toast
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class LocationsFragment : SettingsListFragment() {
    override val titleRes = R.string.locations_title

    private fun stored(): Set<String> = prefs.getStringSet(KEY, emptySet()) ?: emptySet()

    override fun rows(): List<SettingItem> =
        stored().sorted().map { entry ->
            val parts = entry.split('|')
            SettingItem.SettingEntry("location:$entry", R.string.locations_title, "${parts[1]}, ${parts[2]}", nameOverride = parts[0]) {
                prefs.edit().putStringSet(KEY, stored() - entry).apply()
                render()
            }
        } + SettingItem.SettingEntry("addLocation", R.string.locations_add, null) {
            showInput(R.string.locations_add, "", false) { text -> add(text) }
        }

    fun add(text: String): Boolean {
        val parts = text.split(',').map { it.trim() }
        val lat = parts.getOrNull(1)?.toDoubleOrNull()
        val lon = parts.getOrNull(2)?.toDoubleOrNull()
        if (parts.size != 3 || parts[0].isEmpty() || lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
            Toast.makeText(requireContext(), R.string.locations_invalid, Toast.LENGTH_SHORT).show()
            return false
        }
        prefs.edit().putStringSet(KEY, stored() + "${parts[0]}|$lat|$lon").apply()
        render()
        return true
    }

    companion object {
        /** A place edited (DispatchCallback2 kind 21): valid text replaces it, invalid text keeps it. */
        @JvmStatic
        fun onLocationInput(fragment: LocationsFragment, item: LocationItem, text: String): Any {
            val before = fragment.stored()
            fragment.prefs.edit().putStringSet(KEY, before - item.entry).apply()
            if (fragment.add(text)) {
                fragment.render()
            } else {
                fragment.prefs.edit().putStringSet(KEY, before).apply()
            }
            return Unit
        }

        const val KEY = "locations"
    }
}
