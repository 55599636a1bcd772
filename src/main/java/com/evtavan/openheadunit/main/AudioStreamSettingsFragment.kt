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
import unnamed.AudioStreamTester

class AudioStreamSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.audio_streams_title

    override fun rows(): List<SettingItem> {
        val labels = resources.getStringArray(R.array.audio_stream_labels).toList()
        return listOf(
            stream("media-audio-stream", R.string.audio_channel_media, AudioManager.STREAM_MUSIC, labels),
            stream("guidance-audio-stream", R.string.audio_channel_guidance, AudioManager.STREAM_MUSIC, labels),
            stream("system-audio-stream", R.string.audio_channel_system, AudioManager.STREAM_MUSIC, labels),
            toggle("separate-audio-streams", R.string.audio_separate_streams, false),
            slider("audio-latency-offset-ms", R.string.audio_latency_offset, 0, -500, 500, 10, " ms"),
        )
    }

    /** A channel's row; the stored value is the stream type, which is also the label's index. */
    private fun stream(prefKey: String, titleRes: Int, default: Int, labels: List<String>): SettingItem {
        val current = prefs.getInt(prefKey, default).coerceIn(0, labels.size - 1)
        return SettingItem.StreamSettingEntry(prefKey, titleRes, labels[current]) {
            showChoice(titleRes, labels, current, { AudioStreamTester.testStream(requireContext(), prefs.getInt(prefKey, default)) }) { index ->
                prefs.edit().putInt(prefKey, index).apply()
                render()
            }
        }
    }

    companion object {
        /** A stream dialog's test action, run for the fragment (ConditionSupplier kind 12). */
        @JvmStatic
        fun runBackAction(fragment: AudioStreamSettingsFragment, action: () -> Any?): Any? = action()
    }
}
