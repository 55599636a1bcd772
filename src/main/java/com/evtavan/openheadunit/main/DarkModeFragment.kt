/*
 * Settings > Dark mode: where day and night come from (the car's night signal, always day, always
 * night, a time window, the light sensor or sunrise and sunset at the last fix; stored as the
 * DayNightTrigger code that NightModeManager follows), the window's start and end, the light threshold and
 * the screen brightness at night. A change of source applies the app theme at once; the window's
 * start and end are set together in one dialog.
 */
package com.evtavan.openheadunit.main

import android.widget.EditText
import android.widget.LinearLayout
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.NightMode

class DarkModeFragment : SettingsListFragment() {
    override val titleRes = R.string.dark_mode_title

    override fun rows(): List<SettingItem> {
        val sources = listOf(
            getString(R.string.night_source_car), getString(R.string.night_source_day), getString(R.string.night_source_night),
            getString(R.string.night_source_time), getString(R.string.night_source_sensor), getString(R.string.night_source_location),
        )
        val source = prefs.getInt(KEY_SOURCE, 0)
        val rows = mutableListOf<SettingItem>(SettingItem.SettingEntry(KEY_SOURCE, R.string.night_source, sources[CODES.indexOf(source).coerceAtLeast(0)]) { onOptionSelected(this, sources.toTypedArray(), it) })
        if (source == SOURCE_TIME) {
            rows += SettingItem.SettingEntry("night-start-time", R.string.night_start_time, prefs.getString("night-start-time", "19:00")) { handleSelection(this, R.string.night_start_time, it) }
            rows += SettingItem.SettingEntry("night-end-time", R.string.night_end_time, prefs.getString("night-end-time", "07:00")) { handleSelection(this, R.string.night_end_time, it) }
        }
        if (source == SOURCE_SENSOR) rows += slider("night-lux-threshold", R.string.night_lux_threshold, 20, 0, 200, 5, " lx")
        rows += slider("night-brightness-percent", R.string.night_brightness, 40, 5, 100, 5, "%")
        return rows
    }

    companion object {
        /** The time window's dialog: its two fields become the night's start and end. */
        @JvmStatic
        fun onTextFieldsDialogClick(start: EditText, end: EditText, fragment: DarkModeFragment, context: Context, dialog: DialogInterface, which: Int) {
            fragment.prefs.edit().putString("night-start-time", start.text.toString().trim())
                .putString("night-end-time", end.text.toString().trim()).apply()
            dialog.dismiss()
            fragment.render()
        }

        /** A tap on the window's start or end row (DispatchCallback kind 1): the time window's dialog, both fields filled with the stored times. */
        @JvmStatic
        fun handleSelection(fragment: DarkModeFragment, titleRes: Int, shown: String): Any {
            val context = fragment.requireContext()
            val start = EditText(context).apply { setText(fragment.prefs.getString("night-start-time", "19:00")) }
            val end = EditText(context).apply { setText(fragment.prefs.getString("night-end-time", "07:00")) }
            val fields = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; addView(start); addView(end) }
            MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog).setTitle(titleRes).setView(fields)
                .setPositiveButton(android.R.string.ok, unnamed.DialogClickHandler2(start, end, fragment, context, 2))
                .setNegativeButton(android.R.string.cancel) { dialog, which -> onDarkModeOptionClick(dialog, which) }
                .show()
            return Unit
        }

        /** The source row: a choice of the sources; the pick is stored, the theme follows at once, and so does the night state sent to the phone. */
        @JvmStatic
        fun onOptionSelected(fragment: DarkModeFragment, labels: Array<String>, current: String?): Any {
            fragment.showChoice(R.string.night_source, labels.toList(), labels.indexOf(current)) { picked ->
                val index = CODES[picked]
                fragment.prefs.edit().putInt(KEY_SOURCE, index).apply()
                fragment.settings.setNightMode(when (index) { SOURCE_DAY -> NightMode.DAY; SOURCE_NIGHT -> NightMode.NIGHT; else -> NightMode.AUTO })
                applyTheme(index)
                fragment.render()
            }
            return Unit
        }

        /** The Cancel buttons of this screen's dialogs (DialogClickListener3 kinds 0 and 1) close the dialog and change nothing. */
        @JvmStatic
        fun onDarkModeOptionClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        @JvmStatic
        fun onDarkModeDialogClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        /** The name of a night-mode source (SessionCallbacks opcode 1); an unknown one reads as the car's signal. */
        @JvmStatic
        fun labelFor(source: Int?): Int = when (source) {
            SOURCE_DAY -> R.string.night_source_day
            SOURCE_NIGHT -> R.string.night_source_night
            SOURCE_TIME -> R.string.night_source_time
            SOURCE_SENSOR -> R.string.night_source_sensor
            SOURCE_LOCATION -> R.string.night_source_location
            else -> R.string.night_source_car
        }

        /** The setting that a source adds to the screen (SessionCallbacks opcode 2): the window start, the light threshold, or none (0). */
        @JvmStatic
        fun summaryFor(source: Int?): Int = when (source) {
            SOURCE_TIME -> R.string.night_start_time
            SOURCE_SENSOR -> R.string.night_lux_threshold
            else -> 0
        }

        /** Sets the app theme for a night-mode source: fixed for day and night, else following the system. */
        fun applyTheme(source: Int) {
            AppCompatDelegate.setDefaultNightMode(
                when (source) {
                    SOURCE_DAY -> AppCompatDelegate.MODE_NIGHT_NO
                    SOURCE_NIGHT -> AppCompatDelegate.MODE_NIGHT_YES
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
            )
        }


        const val KEY_SOURCE = "night-mode-source"
        const val SOURCE_DAY = 1
        const val SOURCE_NIGHT = 2
        const val SOURCE_TIME = 3
        const val SOURCE_SENSOR = 4
        const val SOURCE_LOCATION = 7

        /** The DayNightTrigger code of each choice, in the order the screen lists them. */
        val CODES = listOf(0, SOURCE_DAY, SOURCE_NIGHT, SOURCE_TIME, SOURCE_SENSOR, SOURCE_LOCATION)
    }
}
