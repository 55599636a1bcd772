/*
 * Settings > Video > Test video: the first commit's VideoPreflightRunner plays the bundled
 * clips on each renderer in a dialog that holds its test views, starting from what SettingsOptimizer
 * suggests for the screen. Its recommendation is then stored: codec, resolution and view mode, with
 * the optimizer's density for the screen. A run in which no H.264 clip played stores nothing and
 * names the clip that failed and why. Closing the dialog stops the run.
 */
package com.evtavan.openheadunit.main

import android.util.DisplayMetrics
import android.widget.FrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import unnamed.PreflightNote
import unnamed.SettingsOptimizer
import unnamed.VideoCodec2
import unnamed.VideoPreflightOutcome
import unnamed.VideoPreflightRun
import unnamed.VideoPreflightRunner

fun SettingsFragment.runVideoTest() {
    val activity = requireActivity()
    val metrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    val overlay = FrameLayout(activity)
    overlay.minimumHeight = (200 * metrics.density).toInt()
    val dialog = MaterialAlertDialogBuilder(activity, R.style.DarkAlertDialog)
        .setTitle(R.string.settings_video_test)
        .setMessage(R.string.settings_video_testing)
        .setView(overlay)
        .setNegativeButton(R.string.close, null)
        .show()
    val runner = VideoPreflightRunner(activity, settings, overlay, metrics.widthPixels, metrics.heightPixels)
    val job = runner.start { run ->
        dialog.setMessage(applyVideoRecommendation(run, metrics.widthPixels, metrics.heightPixels))
        render()
    }
    dialog.setOnDismissListener { job.cancel() }
}

/** Stores the run's recommendation and tells what was set, or which clip failed when none played. */
fun SettingsFragment.applyVideoRecommendation(run: VideoPreflightRun, screenWidth: Int, screenHeight: Int): String {
    val recommendation = run.recommendation
    if (PreflightNote.NOT_TESTED in recommendation.notes) {
        @Suppress("UNCHECKED_CAST")
        val clips = (run.backends as List<VideoPreflightOutcome>).flatMap { it.clips }
        return getString(R.string.onb_video_failed, requireContext().clipFailureText(clips.firstOrNull { !it.passed() }))
    }
    val dpi = SettingsOptimizer(requireContext()).optimize(screenWidth, screenHeight).recommendedDpi
    prefs.edit()
        .putString("video-codec", if (recommendation.codec == VideoCodec2.H265) "h265" else "h264")
        .putInt("resolution", recommendation.resolution.id)
        .putInt("dpi", dpi)
        .apply()
    settings.setRenderer(recommendation.viewMode)
    val renderer = resources.getStringArray(R.array.renderer_labels)[recommendation.viewMode.ordinal]
    return getString(R.string.settings_video_applied, recommendation.codec.shortName, recommendation.resolution.label, renderer, dpi)
}
