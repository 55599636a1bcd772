/*
 * Settings > Microphone: the Android audio source the phone's voice requests record from, and the
 * platform effects applied to it.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class MicSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.mic_title

    override fun rows(): List<SettingItem> = listOf(
        choice("mic-input-source", R.string.mic_input_source, resources.getStringArray(R.array.mic_source_labels).toList(), 0),
        toggle("mic-noise-suppression", R.string.mic_noise_suppression, false),
        toggle("mic-echo-cancel", R.string.mic_echo_cancel, false),
        toggle("mic-auto-gain", R.string.mic_auto_gain, false),
    )
}
