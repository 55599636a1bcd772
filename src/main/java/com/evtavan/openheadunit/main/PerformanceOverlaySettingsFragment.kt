/*
 * Settings > Performance overlay: whether the overlay shows over projection, which metrics it
 * lists (stored as the OR of their OverlayMetric bits) and on which side.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.view.View
import com.evtavan.openheadunit.main.settings.OverlayLine
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.OverlayMetric
import unnamed.PerformanceOverlayCallback
import unnamed.PerformanceOverlayClickListener
import unnamed.PerformanceOverlayClickListener2

class PerformanceOverlaySettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.performance_overlay_title

    override fun rows(): List<SettingItem> {
        val metrics = prefs.getInt(KEY_METRICS, OverlayMetric.FPS.bitMask)
        val enabled = prefs.getBoolean(KEY_ENABLED, false)
        val sides = resources.getStringArray(R.array.overlay_side_labels)
        val side = prefs.getInt(KEY_SIDE, 0).coerceIn(0, sides.size - 1)
        return listOf(
            SettingItem.ToggleSettingEntry(KEY_ENABLED, R.string.performance_overlay_enabled, isChecked = enabled, onToggle = PerformanceOverlayCallback(this, 0)),
            SettingItem.SettingEntry(KEY_SIDE, R.string.performance_overlay_side, sides[side]) { onOptionSelected(this, sides, it) },
            SettingItem.SubHeader("overlayMetrics", R.string.performance_overlay_metrics),
        ) + LINES.map { line ->
            SettingItem.ToggleSettingEntry(line.field.name, line.nameResId, line.summaryResId, metrics and line.field.bitMask != 0, isEnabled = enabled) {
                PerformanceOverlayCallback(this, 1).invoke(line.field)
            }
        } + listOf(
            SettingItem.ActionButton("overlayMetricsAll", R.string.performance_overlay_all, enabled) { PerformanceOverlayClickListener2(this, 0).onClick(view) },
            SettingItem.ActionButton("overlayMetricsReset", R.string.reset, enabled) { PerformanceOverlayClickListener2(this, 1).onClick(view) },
        )
    }

    companion object {
        /** The side row: the sides offered with the shown one checked; Reset forgets the choice. */
        @JvmStatic
        fun onOptionSelected(fragment: PerformanceOverlaySettingsFragment, sides: Array<String>, current: String?): Any {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.performance_overlay_side)
                .setSingleChoiceItems(sides, sides.indexOf(current), PerformanceOverlayClickListener(fragment, 0))
                .setNeutralButton(R.string.reset, PerformanceOverlayClickListener(fragment, 1))
                .show()
            return Unit
        }

        @JvmStatic
        fun onToggleChanged(fragment: PerformanceOverlaySettingsFragment, on: Boolean): Any {
            fragment.prefs.edit().putBoolean(KEY_ENABLED, on).apply()
            fragment.render()
            return Unit
        }

        /** Shows the metric when it is hidden, and hides it when it is shown. */
        @JvmStatic
        fun onMetricChanged(fragment: PerformanceOverlaySettingsFragment, metric: OverlayMetric): Any {
            val now = fragment.prefs.getInt(KEY_METRICS, OverlayMetric.FPS.bitMask)
            fragment.prefs.edit().putInt(KEY_METRICS, now xor metric.bitMask).apply()
            fragment.render()
            return Unit
        }

        /** Shows exactly these metrics. */
        @JvmStatic
        fun onMetricsChanged(fragment: PerformanceOverlaySettingsFragment, metrics: List<*>): Any {
            fragment.prefs.edit().putInt(KEY_METRICS, metrics.fold(0) { mask, m -> mask or (m as OverlayMetric).bitMask }).apply()
            fragment.render()
            return Unit
        }

        /** "All": every metric of the list. */
        @JvmStatic
        fun onPrimaryClick(fragment: PerformanceOverlaySettingsFragment, view: View?) = onMetricsChanged(fragment, LINES.map { it.field })

        /** "Reset": frame rate alone, as at first start. */
        @JvmStatic
        fun onSecondaryClick(fragment: PerformanceOverlaySettingsFragment, view: View?) = onMetricsChanged(fragment, listOf(OverlayMetric.FPS))

        @JvmStatic
        fun applyChoice(fragment: PerformanceOverlaySettingsFragment, dialog: DialogInterface, which: Int) = fragment.storeChoice(KEY_SIDE, which, dialog)

        /** Forgets the side, so the overlay goes back to the left. */
        @JvmStatic
        fun applyDefaultChoice(fragment: PerformanceOverlaySettingsFragment, dialog: DialogInterface, which: Int) = fragment.storeChoice(KEY_SIDE, null, dialog)

        const val KEY_SIDE = "performance-overlay-side"
        const val KEY_ENABLED = "performance-overlay-enabled"
        const val KEY_METRICS = "performance-overlay-metrics"
        val LINES = listOf(
            OverlayLine(OverlayMetric.FPS, R.string.overlay_metric_fps, null),
            OverlayLine(OverlayMetric.CPU, R.string.overlay_metric_cpu, null),
            OverlayLine(OverlayMetric.TEMP, R.string.overlay_metric_temp, null),
            OverlayLine(OverlayMetric.FRAME, R.string.overlay_metric_frame, R.string.overlay_metric_frame_summary),
            OverlayLine(OverlayMetric.BATTERY, R.string.overlay_metric_battery, null),
            OverlayLine(OverlayMetric.MEMORY, R.string.overlay_metric_memory, null),
            OverlayLine(OverlayMetric.WIFI, R.string.overlay_metric_wifi, null),
            OverlayLine(OverlayMetric.BITRATE, R.string.overlay_metric_bitrate, null),
        )
    }
}
