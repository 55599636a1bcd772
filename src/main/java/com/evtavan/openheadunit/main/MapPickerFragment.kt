/*
 * Settings > Maps: the navigation app that the map button opens, chosen from the launchable apps,
 * and the apps that receive the navigation updates.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.google.android.material.textfield.TextInputEditText
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.AppSettings

class MapPickerFragment : SettingsListFragment() {
    override val titleRes = R.string.map_picker_title

    override fun rows(): List<SettingItem> {
        val pm = requireContext().packageManager
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
            .distinctBy { it.first }
            .sortedBy { it.second.lowercase() }
        val current = prefs.getString("map-package", null)
        // The apps that get a copy of each navigation update, picked in NavigationSharePicker's dialog.
        val shared = settings.getNavigationUpdateSharePackages()
        val share = SettingItem.SettingEntry("navigationShareApps", R.string.navigation_share_apps, NavigationSharePicker.INSTANCE.summaryFor(requireContext(), shared)) {
            NavigationSharePicker.INSTANCE.show(requireContext(), shared) { picked: Set<String> ->
                prefs.edit().putStringSet(AppSettings.KEY_NAVIGATION_SHARE_PACKAGES, picked).apply()
                render()
            }
        }
        return listOf(share) + apps.map { (pkg, label) ->
            SettingItem.SettingEntry("map:$pkg", R.string.map_picker_title, if (pkg == current) getString(R.string.action_selected) else pkg,
                nameOverride = label) {
                onMapPackageChosen(this, pkg, null, 0)
            }
        }.ifEmpty { listOf(SettingItem.InfoBanner("noMapApps", R.string.map_picker_none)) }
    }

    companion object {
        /** Stores the chosen map app and redraws (also the pick of a package dialog). */
        @JvmStatic
        fun onMapPackageChosen(fragment: MapPickerFragment, pkg: String, dialog: DialogInterface?, which: Int) {
            fragment.prefs.edit().putString("map-package", pkg).apply()
            dialog?.dismiss()
            fragment.render()
        }

        /** The confirm dialog's OK: its check box says whether the map app opens on connect. */
        @JvmStatic
        fun onMapConfirmed(checkBox: CheckBox, fragment: MapPickerFragment, dialog: DialogInterface, which: Int) =
            onToggleChecked(fragment, checkBox, checkBox.isChecked)

        @JvmStatic
        fun onToggleChecked(fragment: MapPickerFragment, button: CompoundButton, checked: Boolean) {
            fragment.prefs.edit().putBoolean("map-open-on-connect", checked).apply()
            fragment.render()
        }

        /** The search field's clear icon empties it and keeps the focus there. */
        @JvmStatic
        fun onInputClick(fragment: MapPickerFragment, input: TextInputEditText, view: View) {
            input.text?.clear()
            input.requestFocus()
        }

        /** After the permission prompt the list is redrawn, whatever the answer. */
        @JvmStatic
        fun onPermissionResult(fragment: MapPickerFragment, granted: Boolean?) = fragment.render()
    }
}
