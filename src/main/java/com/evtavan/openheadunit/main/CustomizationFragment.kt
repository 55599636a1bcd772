/*
 * Settings > Customization: the home screen's button colours and the system bar colour (each
 * picked in its colour dialog), monochrome buttons at night, clock and speed on home, and the
 * background image. A picked image is scaled and kept in the app's files by handleImageSelected,
 * after which the home screen is asked to redraw.
 */
package com.evtavan.openheadunit.main

import android.widget.SeekBar
import com.google.android.material.switchmaterial.SwitchMaterial
import android.view.View
import unnamed.BooleanHolder
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.CustomizationCallback

class CustomizationFragment : SettingsListFragment() {
    override val titleRes = R.string.customization_title

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent(), CustomizationCallback(this, 0)::onActivityResult)

    override fun rows(): List<SettingItem> {
        val background = settings.customBackgroundPath
        return listOf(
            color("custom-usb-button-color", R.string.custom_usb_button_color) { showColorPickerDialog(it, R.string.custom_usb_button_color, HomePrimaryPolicy.Connection.USB) },
            color("custom-wifi-button-color", R.string.custom_wifi_button_color) { showColorPickerDialog(it, R.string.custom_wifi_button_color, HomePrimaryPolicy.Connection.WIFI) },
            color("custom-self-mode-button-color", R.string.custom_self_mode_button_color) { showColorPickerDialog(it, R.string.custom_self_mode_button_color, HomePrimaryPolicy.Connection.SELF) },
            color("system-bar-color", R.string.system_bar_color) { showBackgroundColorDialog(it, R.string.system_bar_color) },
            toggle("auto-monochrome-buttons-at-night", R.string.monochrome_at_night, false) { notifyMainActivityBackgroundChanged() },
            toggle("show-home-clock", R.string.show_home_clock, true) { notifyMainActivityBackgroundChanged() },
            toggle("show-home-speed", R.string.show_home_speed, false) { notifyMainActivityBackgroundChanged() },
            SettingItem.SettingEntry("background", R.string.custom_background,
                background?.let { File(it).name } ?: getString(R.string.none)) { pickImage.launch("image/*") },
            SettingItem.ActionButton("backgroundClear", R.string.custom_background_clear, background != null) {
                settings.customBackgroundPath = null
                refreshUI()
                notifyMainActivityBackgroundChanged()
            },
        )
    }

    /** A colour row; its summary shows the stored colour, and a tap opens its colour dialog. */
    private fun color(prefKey: String, titleRes: Int, open: (String) -> Unit): SettingItem.SettingEntry {
        val shown = if (prefs.contains(prefKey)) String.format("#%08X", prefs.getInt(prefKey, 0)) else getString(R.string.color_default)
        return SettingItem.SettingEntry(prefKey, titleRes, shown) { open(prefKey) }
    }

    /** Stores a chosen colour (null forgets it) and redraws this list and the home screen. */
    fun storeColor(prefKey: String, color: Int?) {
        if (color == null) prefs.edit().remove(prefKey).apply() else prefs.edit().putInt(prefKey, color).apply()
        refreshUI()
        notifyMainActivityBackgroundChanged()
    }

    fun refreshUI() = render()

    /** Asks the home screen to rebuild itself with the new look. */
    fun notifyMainActivityBackgroundChanged() {
        val ctx = context ?: return
        ctx.sendBroadcast(Intent("com.example.openheadunit.ACTION_RECREATE_MAIN").setPackage(ctx.packageName))
    }

    companion object {
        /** The colour sliders' dialog closed: this list and the home screen show the stored colours. */
        @JvmStatic
        fun onSeekBarsDialogClick(red: SeekBar, green: SeekBar, fragment: CustomizationFragment, blue: SeekBar, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.refreshUI()
            fragment.notifyMainActivityBackgroundChanged()
        }

        /** A connection button's colour dialog closed: this list and the home screen show the stored colours. */
        @JvmStatic
        fun onPrimaryConnectionDialogClick(store: Any, selection: Any, connection: HomePrimaryPolicy.Connection, fragment: CustomizationFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.refreshUI()
            fragment.notifyMainActivityBackgroundChanged()
        }

        /** A switch row's tap flips its switch (the switch's own listener stores the change). */
        @JvmStatic
        fun onSwitchRowClicked(toggle: SwitchMaterial, view: View) = toggle.toggle()

        /** A customization dialog's OK: when something was changed, this list and the home screen redraw. */
        @JvmStatic
        fun onCustomizationChosen(changed: BooleanHolder, fragment: CustomizationFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            if (changed.value) {
                fragment.refreshUI()
                fragment.notifyMainActivityBackgroundChanged()
            }
        }

        /** The background picker's result (CustomizationCallback kind 0): a picked image is kept by handleImageSelected. */
        @JvmStatic
        fun onUriPicked(fragment: CustomizationFragment, uri: Uri?) {
            if (uri == null) return
            val ctx = fragment.requireContext().applicationContext
            fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.handleImageSelected(ctx, uri) }
        }

        /** A permission answer (CustomizationCallback kind 1): once granted, the background picker opens. */
        @JvmStatic
        fun onPermissionsResult(fragment: CustomizationFragment, granted: Map<String, Boolean>) {
            if (granted.values.all { it }) fragment.pickImage.launch("image/*")
        }
    }
}

/** The home background picked in Customization, kept in the app's files; null for none. */
var AppSettings.customBackgroundPath: String?
    get() = preferences.getString("custom-background-path", null)
    set(value) = preferences.edit().putString("custom-background-path", value).apply()
