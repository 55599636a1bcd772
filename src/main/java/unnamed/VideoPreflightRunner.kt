/*
 * Runs a video preflight that decodes short test clips on the available renderers and turns the
 * results into a codec, resolution and view-mode recommendation. It starts from the
 * SettingsOptimizer suggestion and builds a clip list from the display height and the codec
 * selection. It then tries each renderer in turn, attaching its view to testOverlay, waiting for a
 * surface and calling runClips. Every harness is disposed before the next one is built. The pooled
 * clip results feed the final recommendation, which is logged and returned together with every
 * renderer trial.
 */
package unnamed

import android.content.Context
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import com.evtavan.openheadunit.aap.protocol.proto.Control
import com.evtavan.openheadunit.aap.protocol.proto.Media
import com.evtavan.openheadunit.decoder.video.FfmpegVideoDecoder
import com.evtavan.openheadunit.decoder.video.HevcSupport
import com.evtavan.openheadunit.view.ProjectionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import android.app.Activity
import android.view.SurfaceView
import com.evtavan.openheadunit.decoder.video.VideoDecoder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

/**
 * Plays the preflight clips on each renderer in turn and derives a recommended
 * codec, resolution and view mode from the results.
 */
fun VideoPreflightRunner.preflightTask(): suspend CoroutineScope.() -> VideoPreflightRun = {
    cancelled = false
    val optimization = SettingsOptimizer(activity).optimize(screenWidth, screenHeight)
    val recommendedCodec = if (optimization.recommendedVideoCodec.contains("265")) VideoCodec2.H265 else VideoCodec2.H264
    val recommendedResolution = (VideoResolution.byId[optimization.recommendedResolutionId] as VideoResolution?)
        ?: VideoResolution._1280x720
    val displayResolution = displayResolution()
    val hevcSupported = HevcSupport.isHevcSupportedCached()
    val hevcDecoderAvailable = if (settings.customDecoderEnabled) {
        // The decoder type is matched by ordinal: 0 asks HevcSupport for an H.265 decoder and 1
        // asks FfmpegVideoDecoder; with the custom decoder off, H.265 counts as unavailable.
        when (settings.decoderType.ordinal) {
            0 -> HevcSupport.hasHevcDecoder(true)
            1 -> FfmpegVideoDecoder.isAvailable(VideoCodec2.H265)
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        false
    }
    val selectedResolution = (VideoResolution.byId[settings.resolutionId] as VideoResolution?)
    val resolutionType: Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType =
        selectedResolution?.codecResolution ?: VideoDefaults.codecResolution
    val knownHevcSoc = HevcSupport.hasHevcOnKnownSoc()
    val codecSetting = settings.videoCodec
    val customDecoder = settings.customDecoderEnabled

    val clipsToRun = mutableListOf(VideoPreflightClip.H264_480P)
    val maxHeight = displayResolution.height
    if (maxHeight >= 720) {
        // Clips grow with the display height; for example, a height of 720 gives the 480p and 720p
        // clips, and 1080 or more also adds 1080p.
        clipsToRun.add(VideoPreflightClip.H264_720P)
    }
    if (maxHeight >= 1080) {
        clipsToRun.add(VideoPreflightClip.H264_1080P)
    }
    // Above 1080p the display resolution is checked as H.265 unless a custom decoder is set.
    val probeCodecSetting = if (!customDecoder && maxHeight > 1080) "H.265" else codecSetting
    val selectedType = VideoCodecSelector.selectCodec(
        codecSetting, resolutionType, customDecoder, hevcDecoderAvailable, hevcSupported, knownHevcSoc
    )
    val h265Type = Media.MediaCodecType.MEDIA_CODEC_VIDEO_H265
    if (selectedType == h265Type) {
        // The H.265 clip is added when the user's codec setting at the chosen resolution would
        // select H.265.
        clipsToRun.add(VideoPreflightClip.H265_1080P)
    } else {
        // Otherwise the display's own resolution type is checked; for example, a 1440-high display
        // without a custom decoder is probed as "H.265" and gets the H.265 clip.
        val displayType = displayResolution.codecResolution
        if (displayType != null && VideoCodecSelector.selectCodec(
                probeCodecSetting, displayType, customDecoder, hevcDecoderAvailable, hevcSupported, knownHevcSoc
            ) == h265Type
        ) {
            // Any H.265 clip is always added after all H.264 clips.
            clipsToRun.add(VideoPreflightClip.H265_1080P)
        }
    }

    val viewMode = optimization.recommendedViewMode
    val preferred = listOf(viewMode)
    val renderers = preferred + listOf(RendererType.TEXTURE, RendererType.SURFACE, RendererType.GLES)
        .filter { it != viewMode }

    val outcomes = mutableListOf<VideoPreflightOutcome>()
    for (renderer in renderers) {
        // The optimizer's view mode is moved to the front of the renderer list, so SURFACE yields
        // the order SURFACE, TEXTURE, GLES.
        val overlay: View = testOverlay
        val context: Context = overlay.context
        val harness = when (renderer) {
            RendererType.TEXTURE -> {
                val view = ProjectionView(context, null)
                view.ownsDecoder = false
                view.appliesProjectionScale = false
                // The TEXTURE harness has no release action and reports no frame count, while
                // SURFACE counts frames through its SurfaceTracker.
                VideoPreflightRunner.createHarness(view, view, false, { view.awaitSurface() }, {}, { null })
            }
            RendererType.SURFACE -> {
                val surfaceView = ProjectionView(context, null)
                surfaceView.appliesProjectionScale = false
                val tracker = SurfaceTracker()
                VideoPreflightRunner.createHarness(
                    surfaceView,
                    surfaceView,
                    true,
                    { tracker.awaitSurface(surfaceView) },
                    { surfaceView.release() },
                    { tracker.frameCount }
                )
            }
            RendererType.GLES -> {
                val glView = GlProjectionView(context)
                VideoPreflightRunner.createHarness(
                    glView, glView, true, { glView.awaitSurface() }, { glView.release() }, { null }
                )
            }
        }
        // Only one harness view is attached at a time, filling the overlay.
        testOverlay.removeAllViews()
        testOverlay.addView(
            harness.view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        try {
            val surface: Surface? = harness.awaitSurface()
            // With no surface, a NO_SURFACE failure is recorded against the first clip, which is
            // always H264_480P. The loop then moves on, and the finally block still disposes the
            // harness.
            if (surface == null) {
                val failure = VideoPreflightRunner.failedResult(
                    clipsToRun.first(),
                    DecoderState.NO_SURFACE,
                    "the surface did not appear"
                )
                outcomes.add(VideoPreflightOutcome(renderer, listOf(failure)))
                continue
            }
            val trial = runClips(renderer, harness, surface, clipsToRun)
            outcomes.add(trial)
            // The cancelled flag is reset at the start and checked only after a renderer has run
            // its clips, so a trial that was in progress is still recorded.
            if (cancelled) {
                break
            }
            // One passing clip of either codec ends the search, so later renderers are never
            // tried.
            if (trial.clips.any { it.passed() }) {
                break
            }
            // If the results are empty, lastFailure is null and the loop stops.
            val lastFailure = trial.clips.lastOrNull()?.failure
            // Only these failures move on to the next renderer.
            val tryNextRenderer = lastFailure == DecoderState.NO_SURFACE ||
                lastFailure == DecoderState.NO_DRAWN_FRAMES ||
                lastFailure == DecoderState.NO_FIRST_FRAME ||
                lastFailure == DecoderState.FEW_FRAMES ||
                lastFailure == DecoderState.BAD_MARKER
            // Any other failure is treated as not specific to the renderer, so no further
            // renderers are tried.
            if (!tryNextRenderer) {
                break
            }
        } finally {
            // The renderer is torn down even when the coroutine was cancelled.
            withContext(NonCancellable) { disposeHarness(harness) }
        }
    }

    val currentViewMode = optimization.recommendedViewMode
    val manualSetup = settings.customDecoderEnabled
    val displayWidth = displayResolution.width
    val results = outcomes.flatMap { it.clips }
    val passedH264 = results.filter { it.clip.codec == VideoCodec2.H264 && it.passed() }
    val recommendation = if (passedH264.isNotEmpty()) {
        // passedH264 is non-empty in this branch, so the largest passing clip by pixel area is
        // always found.
        val best = passedH264.maxByOrNull { it.clip.width * it.clip.height }!!
        // The first trial with a passing H.264 clip gives the renderer; if only H.265 passed, the
        // current view mode is kept.
        val workingRenderer = outcomes.firstOrNull { trial ->
            trial.clips.any { it.clip.codec == VideoCodec2.H264 && it.passed() }
        }?.viewMode ?: currentViewMode
        val h265Results = results.filter { it.clip.codec == VideoCodec2.H265 }
        val h265Passed = h265Results.any { it.passed() }
        val h265Failed = h265Results.any { !it.passed() }
        val wideDisplay = displayWidth > 1920
        val notes = LinkedHashSet<PreflightNote>()
        val codec: VideoCodec2
        val resolution: VideoResolution
        if (!manualSetup) {
            // Automatic setup derives the resolution from the measured results, while the manual
            // branch keeps the optimizer's choice.
            val bestWidth = best.clip.width
            // Smallest resolution that is at least as wide as the best passing clip.
            var fitted = when {
                // For example, a best clip exactly as wide as _1280x720 maps to _1280x720, and
                // anything wider than _2560x1440 maps to _3840x2160.
                bestWidth <= VideoResolution._800x480.width -> VideoResolution._800x480
                bestWidth <= VideoResolution._1280x720.width -> VideoResolution._1280x720
                bestWidth <= VideoResolution._1920x1080.width -> VideoResolution._1920x1080
                bestWidth <= VideoResolution._2560x1440.width -> VideoResolution._2560x1440
                else -> VideoResolution._3840x2160
            }
            // The fitted resolution never exceeds the display width; when it would, the display
            // resolution is used instead.
            if (fitted.width > displayWidth) {
                fitted = displayResolution
            }
            // On a display wider than 1920 with HEVC support and a passing H.265 clip, the display
            // resolution is used with H.265, noted as unverified at that size.
            if (wideDisplay && hevcSupported && h265Passed) {
                notes.add(PreflightNote.HIGH_RES_UNVERIFIED)
                fitted = displayResolution
                codec = VideoCodec2.H265
            } else {
                codec = VideoCodec2.H264
            }
            // The RESOLUTION_CAPPED note marks a result smaller than the optimizer's suggested
            // resolution.
            if (fitted.width < recommendedResolution.width) {
                notes.add(PreflightNote.RESOLUTION_CAPPED)
            }
            resolution = fitted
        } else {
            codec = recommendedCodec
            resolution = recommendedResolution
        }
        // The H.265 and renderer notes apply to both automatic and manual setups.
        if (h265Failed) {
            notes.add(PreflightNote.H265_FAILED)
        }
        if (workingRenderer != currentViewMode) {
            notes.add(PreflightNote.RENDERER_CHANGED)
        }
        // The picture only counts as verified when some passing H.264 clip carried markers and
        // none of them mismatched.
        val pictureVerified = passedH264.any { it.markers.isNotEmpty() && it.bad == 0 }
        if (!pictureVerified) {
            notes.add(PreflightNote.PICTURE_UNVERIFIED)
        }
        VideoPreflightRecommendation(codec, resolution, workingRenderer, notes, pictureVerified)
    } else {
        // Without any passing H.264 clip, the optimizer's suggestion is returned unchanged, marked
        // NOT_TESTED and unverified.
        VideoPreflightRecommendation(
            recommendedCodec,
            recommendedResolution,
            currentViewMode,
            setOf(PreflightNote.NOT_TESTED),
            false
        )
    }
    AppLog.i(
        "VideoPreflight: recommended codec=" + recommendation.codec.shortName +
            " resolution=" + recommendation.resolution.label +
            " viewMode=" + recommendation.viewMode +
            " verified=" + recommendation.verified +
            " notes=" + recommendation.notes
    )
    VideoPreflightRun(recommendation, outcomes, optimization.recommendedViewMode)
}

/**
 * The settings side of the video preflight, whose steps preflightTask holds: the activity, settings,
 * screen size and the overlay the test views are attached to. It builds one harness per renderer,
 * plays each clip through decodeClip on it, reads the marker of the frames it shows, and keeps the
 * single preflight decoder that may exist at a time (cachedInstance, shared with
 * VideoPreflightRunner2 under its lock). start runs the whole preflight and keeps the result as
 * VideoPreflightRunner2.activeRun.
 */
class VideoPreflightRunner(
    val activity: Activity,
    val settings: AppSettings,
    val testOverlay: FrameLayout,
    val screenWidth: Int,
    val screenHeight: Int,
) {
    /** Runs the preflight on the main thread; it is also the owner of every test decoder. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Set to stop after the renderer that is running; preflightTask clears it at its start. */
    @Volatile
    var cancelled = false

    /** Raised by the test decoder's listener (first frame rendered, keyframe wanted). */
    private val decoderEvents = Channel<Unit>(Channel.CONFLATED)

    /** Runs the preflight and keeps its result as VideoPreflightRunner2.activeRun before handing it on. */
    fun start(onDone: (VideoPreflightRun) -> Unit): Job = scope.launch {
        val run = preflightTask().invoke(this)
        synchronized(lock) { VideoPreflightRunner2.activeRun = run }
        onDone(run)
    }

    fun onDecoderEvent() {
        decoderEvents.trySend(Unit)
    }

    /** The largest selectable resolution the screen holds, by its short side; 720p when the size is unknown. */
    fun displayResolution(): VideoResolution {
        val longSide = max(screenWidth, screenHeight)
        val shortSide = min(screenWidth, screenHeight)
        return when {
            longSide <= 0 -> VideoResolution._1280x720
            longSide <= 800 && shortSide <= 480 -> VideoResolution._800x480
            shortSide >= 2160 -> VideoResolution._3840x2160
            shortSide >= 1440 -> VideoResolution._2560x1440
            shortSide >= 1080 -> VideoResolution._1920x1080
            else -> VideoResolution._1280x720
        }
    }

    /** The clip's bytes, or null when its raw resource can't be read. */
    fun readRawResource(clip: VideoPreflightClip): ByteArray? = runCatching {
        activity.resources.openRawResource(clip.rawResource).use { it.readBytes() }
    }.getOrNull()

    /** Plays the clips in order on one renderer, stopping at the first clip that fails or when cancelled. */
    suspend fun runClips(
        renderer: RendererType,
        harness: LocalValidation,
        surface: Surface,
        clips: List<VideoPreflightClip>,
    ): VideoPreflightOutcome {
        val results = ArrayList<ClipResult>()
        for (clip in clips) {
            val result = decodeClip(this, clip, harness, surface)
            results.add(result)
            AppLog.info(
                "VideoPreflight: renderer=$renderer clip=${clip.clipId} fed=${result.fed} rendered=${result.rendered}" +
                    " drawn=${result.drawn} markers=${result.markers.size} bad=${result.bad} failure=${result.failure}" +
                    (if (result.detail != null) " detail=${result.detail}" else "")
            )
            if (cancelled || !result.passed()) break
        }
        return VideoPreflightOutcome(renderer, results)
    }

    /** Runs the harness's release and takes its view off the overlay, on the main thread. */
    suspend fun disposeHarness(harness: LocalValidation) = withContext(Dispatchers.Main) {
        harness.release()
        testOverlay.removeAllViews()
    }

    /**
     * Feeds access units from the second one at 30 per second until the first frame is rendered
     * or [timeoutMs] runs out; returns the index where paced feeding resumes (units fed so far).
     */
    suspend fun feedFrames(
        decoder: VideoDecoder,
        bytes: ByteArray,
        accessUnits: List<NalRange>,
        clip: VideoPreflightClip,
        timeoutMs: Long,
    ): Int {
        val start = System.nanoTime()
        val deadline = start + timeoutMs * 1_000_000L
        var next = 1
        while (decoder.firstFrameMs == 0L && System.nanoTime() < deadline) {
            if (next < accessUnits.size && System.nanoTime() >= start + next * 1_000_000_000L / 30L) {
                val unit = accessUnits[next]
                VideoDecoder.queueAccessUnit(decoder, bytes, unit.offset, unit.length, clip.codec)
                next++
            }
            // Woken early by the decoder's first-frame notice.
            withTimeoutOrNull(5L) { decoderEvents.receive() }
        }
        return next
    }

    /** Captures the harness's frame and records its marker, or counts it as unreadable; a missing capture counts as neither. */
    suspend fun probeFrame(local: LocalValidation, clip: VideoPreflightClip, frames: MutableList<Int>, onBad: () -> Unit) {
        val bitmap = withContext(Dispatchers.Main) { (local.view as? SurfaceView)?.let { captureFrame(it) } } ?: return
        try {
            val marker = VideoPreflightRunner2.readMarker(bitmap, clip.toPreflightClip(), ContentRect(0, 0, bitmap.width, bitmap.height))
            if (marker == null) onBad() else frames.add(marker)
        } finally {
            bitmap.recycle()
        }
    }

    /** Waits, at most two seconds, until the decoder's queue is empty and no frame was rendered for 150 ms. */
    suspend fun waitForDecoder(decoder: VideoDecoder) {
        val deadline = System.nanoTime() + 2_000_000_000L
        var last = decoder.renderedFrames
        var unchanged = 0
        while (System.nanoTime() < deadline) {
            delay(50L)
            val now = decoder.renderedFrames
            if (now == last && decoder.frameQueue.isEmpty()) {
                if (++unchanged >= 3) return
            } else {
                last = now
                unchanged = 0
            }
        }
    }

    /**
     * Releases the test decoder; once its codec is torn down the cached instance is cleared (if it
     * is still this one). Waits for that at most two seconds; a decoder still retiring then stays
     * cached, so the next clip is refused.
     */
    suspend fun releaseDecoder(decoder: VideoDecoder, cached: PreflightDecoder) {
        decoder.release("video preflight clip done")
        cached.ready = true
        val retired = CompletableDeferred<Unit>()
        val clear = {
            synchronized(lock) {
                if (cachedInstance === cached) cachedInstance = null
            }
            retired.complete(Unit)
            Unit
        }
        val waiting = synchronized(decoder.stateLock) {
            if (decoder.activeCount > 0) {
                decoder.pendingCallback = clear
                true
            } else {
                false
            }
        }
        if (waiting) withTimeoutOrNull(2000L) { retired.await() } else clear()
    }

    companion object {
        val lock: Any
            get() = VideoPreflightRunner2.lock

        var cachedInstance: PreflightDecoder?
            get() = VideoPreflightRunner2.cachedInstance as PreflightDecoder?
            set(value) {
                VideoPreflightRunner2.cachedInstance = value
            }

        /** A harness over [view]; [renderer] is the same view as the decoder's renderer. */
        fun createHarness(
            view: View,
            renderer: VideoRenderer,
            countsFrames: Boolean,
            awaitSurface: suspend () -> Surface?,
            release: () -> Unit,
            frameCount: () -> Long?,
        ): LocalValidation = LocalValidation(view, countsFrames, awaitSurface, release) { frameCount() ?: -1L }

        /** A clip that failed before decoding: nothing fed, rendered or drawn, no markers. */
        fun createEmptyResult(clip: VideoPreflightClip, state: DecoderState, detail: String?): ClipResult =
            ClipResult(clip, 0, 0L, -1L, emptyList(), 0, state, detail)

        fun failedResult(clip: VideoPreflightClip, state: DecoderState, detail: String?): ClipResult =
            createEmptyResult(clip, state, detail)
    }
}

// The preflight's view of the settings: the custom (FFmpeg) decoder switch and source, the chosen
// resolution and the codec by the name VideoCodecSelector compares.
val AppSettings.customDecoderEnabled: Boolean get() = isFfmpegEnabled()
val AppSettings.decoderType: DecoderSource get() = getDecoderSource()
val AppSettings.resolutionId: Int get() = getResolutionId()
val AppSettings.videoCodec: String get() = getVideoCodecName()

/** Ends the preflight's SurfaceView harness: the listeners it gathered are dropped. */
fun ProjectionView.release() {
    surfaceCallbacks.clear()
}

/** Ends the preflight's GL harness: its render thread stops drawing. */
fun GlProjectionView.release() {
    onPause()
}
