/*
 * Settings > Microphone: the Android audio source the phone's voice requests record from, and four
 * switches for the platform effects and the car's own microphone. The source row opens a choice
 * dialog whose Default button forgets the stored source; every row reports through the
 * MicSettingsFunction and MicSettingsClickListener callbacks into the handlers below.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.media.MediaRecorder
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import unnamed.MicSettingsClickListener
import unnamed.MicSettingsFunction

class MicSettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.mic_title

    private fun sources(): Array<String> = resources.getStringArray(R.array.mic_source_labels)

    override fun rows(): List<SettingItem> {
        val source = prefs.getInt(KEY_SOURCE, 0).coerceIn(0, sources().size - 1)
        return listOf(SettingItem.SettingEntry(KEY_SOURCE, R.string.mic_input_source, sources()[source], onClick = MicSettingsFunction(this, 0))) +
            TOGGLES.mapIndexed { i, (key, title) ->
                SettingItem.ToggleSettingEntry(key, title, isChecked = prefs.getBoolean(key, false), onToggle = MicSettingsFunction(this, i + 1))
            }
    }

    /** Returns Unit as an object, which the callbacks hand back. */
    private fun setToggle(index: Int, checked: Boolean): Any {
        prefs.edit().putBoolean(TOGGLES[index].first, checked).apply()
        render()
        return Unit
    }

    companion object {
        const val KEY_SOURCE = "mic-input-source"
        /** The MediaRecorder.AudioSource of each label of mic_source_labels, in its order; MicCapture records from it. */
        @JvmField
        val SOURCES = intArrayOf(MediaRecorder.AudioSource.DEFAULT, MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION, MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.CAMCORDER)
        val TOGGLES = listOf(
            "mic-noise-suppression" to R.string.mic_noise_suppression,
            "mic-echo-cancel" to R.string.mic_echo_cancel,
            "mic-auto-gain" to R.string.mic_auto_gain,
            "mic-use-car-microphone" to R.string.mic_use_car_microphone,
        )

        /** The source row: offers the sources, the stored one checked. */
        @JvmStatic
        fun onOptionSelected(fragment: MicSettingsFragment, value: String?): Any {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.mic_input_source)
                .setSingleChoiceItems(fragment.sources(), fragment.prefs.getInt(KEY_SOURCE, 0), MicSettingsClickListener(fragment, 1))
                .setNeutralButton(R.string.mic_source_default, MicSettingsClickListener(fragment, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            return Unit
        }

        @JvmStatic
        fun applyMicSetting(fragment: MicSettingsFragment, dialog: DialogInterface, which: Int) = fragment.storeChoice(KEY_SOURCE, which, dialog)

        @JvmStatic
        fun applyMicSettingDefault(fragment: MicSettingsFragment, dialog: DialogInterface, which: Int) = fragment.storeChoice(KEY_SOURCE, null, dialog)

        @JvmStatic
        fun onFirstToggleChanged(fragment: MicSettingsFragment, checked: Boolean): Any = fragment.setToggle(0, checked)

        @JvmStatic
        fun onSecondToggleChanged(fragment: MicSettingsFragment, checked: Boolean): Any = fragment.setToggle(1, checked)

        @JvmStatic
        fun onThirdToggleChanged(fragment: MicSettingsFragment, checked: Boolean): Any = fragment.setToggle(2, checked)

        @JvmStatic
        fun onFourthToggleChanged(fragment: MicSettingsFragment, checked: Boolean): Any = fragment.setToggle(3, checked)
    }
}
