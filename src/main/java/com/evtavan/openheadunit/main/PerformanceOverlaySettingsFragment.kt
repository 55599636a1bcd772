/*
 * Settings > Performance overlay: whether the overlay shows over projection, which metrics it
 * lists (stored as the OR of their OverlayMetric bits) and on which side.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.OverlayLine
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import unnamed.OverlayMetric

class PerformanceOverlaySettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.performance_overlay_title

    override fun rows(): List<SettingItem> {
        val metrics = prefs.getInt(KEY_METRICS, OverlayMetric.FPS.bitMask)
        val enabled = prefs.getBoolean(KEY_ENABLED, false)
        return listOf(
            toggle(KEY_ENABLED, R.string.performance_overlay_enabled, false),
            choice("performance-overlay-side", R.string.performance_overlay_side, resources.getStringArray(R.array.overlay_side_labels).toList(), 0),
            SettingItem.SubHeader("overlayMetrics", R.string.performance_overlay_metrics),
        ) + LINES.map { line ->
            SettingItem.ToggleSettingEntry(line.field.name, line.nameResId, line.summaryResId, metrics and line.field.bitMask != 0, isEnabled = enabled) { on ->
                val now = prefs.getInt(KEY_METRICS, OverlayMetric.FPS.bitMask)
                prefs.edit().putInt(KEY_METRICS, if (on) now or line.field.bitMask else now and line.field.bitMask.inv()).apply()
                render()
            }
        }
    }

    companion object {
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
