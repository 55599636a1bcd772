/*
 * The onboarding's video test: "Test video" runs VideoPreflightRunner2 over the bundled clips on
 * the screen's own renderer, shows each clip as it starts, and afterwards sets the resolution
 * choice to the largest H.264 clip that played, or tells which clip failed and why.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.decoder.video.HevcSupport
import com.google.android.material.button.MaterialButtonToggleGroup
import com.welt.openheadunit.R
import kotlinx.coroutines.launch
import unnamed.ClipDecoderFactory
import unnamed.ClipResult
import unnamed.DecoderState
import unnamed.OnboardingPreflightScope
import unnamed.VideoCodec2
import unnamed.VideoPreflightOutcome
import unnamed.VideoPreflightRunner2

fun OnboardingActivity.runVideoPreflight() {
    val runner = VideoPreflightRunner2(this, OnboardingPreflightScope(HevcSupport.isHevcSupportedCached()), ClipDecoderFactory(), false,
        findViewById<FrameLayout>(R.id.onb_video_container)) { OnboardingActivity.onStepCompleted(this, it) }
    findViewById<TextView>(R.id.onb_video_test).isEnabled = false
    lifecycleScope.launch {
        try {
            applyPreflight(runner.run())
        } finally {
            findViewById<TextView>(R.id.onb_video_test).isEnabled = true
        }
    }
}

/** Resolution buttons run auto, 480p, 720p, 1080p. */
private fun OnboardingActivity.applyPreflight(outcomes: List<VideoPreflightOutcome>) {
    val results = outcomes.flatMap { it.clips }
    val best = results.filter { it.passed() && it.clip.codec == VideoCodec2.H264 }.maxOfOrNull { it.clip.height }
    val status = findViewById<TextView>(R.id.onb_video_status)
    if (best == null) {
        status.text = getString(R.string.onb_video_failed, clipFailureText(results.firstOrNull { !it.passed() }))
        return
    }
    val group = findViewById<MaterialButtonToggleGroup>(R.id.onb_resolution)
    group.getChildAt(when { best >= 1080 -> 3; best >= 720 -> 2; else -> 1 })?.let { group.check(it.id) }
    status.text = getString(R.string.onb_video_passed, best)
}

/** The clip that failed and why, as the video tests show it; with no clip run, the surface never came. */
fun Context.clipFailureText(failed: ClipResult?): String {
    val reasons = resources.getStringArray(R.array.video_failure_reasons)
    return if (failed == null) reasons[DecoderState.NO_SURFACE.ordinal]
    else "${failed.clip.name}: ${reasons[(failed.failure ?: DecoderState.NONE).ordinal]}"
}
