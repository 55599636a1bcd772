/*
 * The quick-settings panel: the video renderer and the sliders that act at once (screen
 * brightness of this window, media volume, DPI). Every value is stored as it changes.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.media.AudioManager
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class QuickSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.quick_settings_title

    override fun rows(): List<SettingItem> {
        val audio = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val brightness = prefs.getInt("screen-brightness-percent", 100)
        return listOf(
            choice("renderer", R.string.renderer, resources.getStringArray(R.array.renderer_labels).toList(), 0),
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
        )
    }

    override fun onResume() {
        super.onResume()
        applyBrightness()
    }

    private fun applyBrightness() {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = prefs.getInt("screen-brightness-percent", 100) / 100f }
    }
}
