/*
 * Settings > Auto-start: when the app starts by itself (screen on, power on), whether USB is
 * checked on wake, what happens when power is lost and after how long.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class AutoStartFragment : SettingsListFragment() {
    override val titleRes = R.string.auto_start_title

    override fun rows(): List<SettingItem> = listOf(
        toggle("auto-start-on-screen-on", R.string.auto_start_screen_on, false),
        toggle("auto-start-on-power", R.string.auto_start_power, false),
        toggle("auto-start-self-mode", R.string.auto_start_self_mode, false),
        toggle("usb-check-on-wake", R.string.auto_start_usb_check_on_wake, true),
        choice("power-loss-action", R.string.power_loss_action, resources.getStringArray(R.array.power_loss_labels).toList(), 0),
        slider("power-loss-delay-seconds", R.string.power_loss_delay, 10, 0, 120, 5, " s"),
    )

    companion object {
        /** The start triggers picked in a multi-choice list: each trigger key is switched on exactly when picked. */
        @JvmStatic
        fun onSelectionChanged(previous: Set<*>, fragment: AutoStartFragment, picked: Set<*>): Any {
            val editor = fragment.prefs.edit()
            for (key in previous + picked) editor.putBoolean(key as String, key in picked)
            editor.apply()
            fragment.render()
            return Unit
        }
    }
}
