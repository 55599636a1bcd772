/*
 * Settings > Audio streams: which Android stream plays each Android Auto channel (media, guidance,
 * system), whether the channels are kept on separate streams, and the latency offset. Each
 * stream's dialog can play a test tone on the stream chosen for it (AudioStreamTester).
 */
package com.evtavan.openheadunit.main

import android.media.AudioManager
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.AudioSettingsCallback
import unnamed.AudioStreamTester

class AudioStreamSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.audio_streams_title

    override fun rows(): List<SettingItem> {
        val labels = resources.getStringArray(R.array.audio_stream_labels).toList()
        return listOf(
            stream("media-audio-stream", R.string.audio_channel_media, AudioManager.STREAM_MUSIC, labels, 0),
            stream("guidance-audio-stream", R.string.audio_channel_guidance, AudioManager.STREAM_MUSIC, labels, 1),
            stream("system-audio-stream", R.string.audio_channel_system, AudioManager.STREAM_MUSIC, labels, 3),
            SettingItem.ToggleSettingEntry("separate-audio-streams", R.string.audio_separate_streams,
                isChecked = prefs.getBoolean("separate-audio-streams", false), onToggle = AudioSettingsCallback(this, 2)),
            slider("audio-latency-offset-ms", R.string.audio_latency_offset, 0, -500, 500, 10, " ms"),
        )
    }

    /** A channel's row; the stored value is the stream type, which is also the label's index. The pick goes to AudioSettingsCallback [action]. */
    private fun stream(prefKey: String, titleRes: Int, default: Int, labels: List<String>, action: Int): SettingItem {
        val current = prefs.getInt(prefKey, default).coerceIn(0, labels.size - 1)
        return SettingItem.StreamSettingEntry(prefKey, titleRes, labels[current]) {
            showChoice(titleRes, labels, current, { AudioStreamTester.testStream(requireContext(), prefs.getInt(prefKey, default)) }, AudioSettingsCallback(this, action))
        }
    }

    /** Stores a channel's picked stream and redraws. */
    private fun pickStream(prefKey: String, index: Int): Any {
        prefs.edit().putInt(prefKey, index).apply()
        render()
        return Unit
    }

    companion object {
        /** AudioSettingsCallback actions 0, 1 and 3: the stream picked for the media, guidance and system channel. */
        @JvmStatic
        fun onModeSelected(fragment: AudioStreamSettingsFragment, index: Int): Any = fragment.pickStream("media-audio-stream", index)

        @JvmStatic
        fun onLevelSelected(fragment: AudioStreamSettingsFragment, index: Int): Any = fragment.pickStream("guidance-audio-stream", index)

        @JvmStatic
        fun onValueSelected(fragment: AudioStreamSettingsFragment, index: Int): Any = fragment.pickStream("system-audio-stream", index)

        /** AudioSettingsCallback action 2: the switch that keeps the channels on separate streams. */
        @JvmStatic
        fun onSwitchToggled(fragment: AudioStreamSettingsFragment, on: Boolean): Any {
            fragment.prefs.edit().putBoolean("separate-audio-streams", on).apply()
            fragment.render()
            return Unit
        }

        /** A stream dialog's test action, run for the fragment (ConditionSupplier kind 12). */
        @JvmStatic
        fun runBackAction(fragment: AudioStreamSettingsFragment, action: () -> Any?): Any? = action()
    }
}
