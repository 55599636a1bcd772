/*
 * The quick-settings panel: the video renderer and the sliders that act at once (screen
 * brightness of this window, media volume, DPI). Every value is stored as it changes. The volume
 * offsets open their dialog of seek bars with −, + and reset buttons (SettingsListFragment).
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import unnamed.QuickSettingsClickListener
import unnamed.RendererType

class QuickSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.quick_settings_title

    override fun rows(): List<SettingItem> {
        val audio = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val brightness = prefs.getInt("screen-brightness-percent", 100)
        return listOf(
            rendererRow(),
            SettingItem.SliderSettingEntry("brightness", R.string.brightness, "$brightness%", brightness.toFloat(), 5f, 100f, 5f) { v ->
                prefs.edit().putInt("screen-brightness-percent", v.toInt()).apply()
                applyBrightness()
                render()
            },
            SettingItem.SliderSettingEntry("volume", R.string.media_volume, "$volume/$maxVolume", volume.toFloat(), 0f, maxVolume.toFloat(), 1f) { v ->
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, v.toInt(), 0)
                render()
            },
            slider("dpi", R.string.dpi_title, 0, 0, 480, 20),
            volumeOffsetsRow(),
        )
    }

    /** The renderer row: the stored value is a RendererType ordinal; Reset forgets it. */
    private fun rendererRow(): SettingItem.SettingEntry {
        val labels = resources.getStringArray(R.array.renderer_labels)
        val values = RendererType.values().map { it.ordinal }.toIntArray()
        val current = values.indexOf(prefs.getInt(KEY_RENDERER, 0)).coerceAtLeast(0)
        return SettingItem.SettingEntry(KEY_RENDERER, R.string.renderer, labels[current]) {
            MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.renderer)
                .setSingleChoiceItems(labels, current, QuickSettingsClickListener(this, values, 0))
                .setNeutralButton(R.string.reset, QuickSettingsClickListener(this, values, 1))
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        applyBrightness()
    }

    private fun applyBrightness() {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = prefs.getInt("screen-brightness-percent", 100) / 100f }
    }

    companion object {
        const val KEY_RENDERER = "renderer"

        @JvmStatic
        fun onPrimaryChoiceClick(fragment: QuickSettingsFragment, values: IntArray, dialog: DialogInterface, which: Int) =
            fragment.storeChoice(KEY_RENDERER, values[which], dialog)

        /** A renderer picked by its type (DialogClickHandler kind 14): stored as its ordinal, like the row's own dialog does. */
        @JvmStatic
        fun onRendererChosen(fragment: QuickSettingsFragment, types: Array<RendererType>, dialog: DialogInterface, which: Int) =
            fragment.storeChoice(KEY_RENDERER, types[which].ordinal, dialog)

        @JvmStatic
        fun onSecondaryChoiceClick(fragment: QuickSettingsFragment, values: IntArray, dialog: DialogInterface, which: Int) =
            fragment.storeChoice(KEY_RENDERER, null, dialog)
    }
}
