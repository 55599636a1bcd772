/*
 * The settings side of the video preflight (VideoPreflightRunner.preflightTask holds its steps):
 * the activity, settings, screen size and the overlay the test views are attached to. It builds
 * one harness per renderer, plays each clip through decodeClip on it, reads the marker of the
 * frames it shows, and keeps the single preflight decoder that may exist at a time (cachedInstance,
 * shared with VideoPreflightRunner2 under its lock). start runs the whole preflight and keeps the
 * result as VideoPreflightRunner2.activeRun.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.evtavan.openheadunit.decoder.video.VideoDecoder
import com.evtavan.openheadunit.view.ProjectionView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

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
            shortSide > 720 -> VideoResolution._1920x1080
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
        val bitmap = withContext(Dispatchers.Main) { captureFrame(local.view) } ?: return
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

    /** The frame a SurfaceView shows, copied within a second, or null. */
    private suspend fun captureFrame(view: View): Bitmap? {
        if (view !is SurfaceView || view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val copied = withTimeoutOrNull(1000L) {
            suspendCancellableCoroutine { cont ->
                try {
                    PixelCopy.request(view, bitmap, { result -> if (cont.isActive) cont.resume(result == PixelCopy.SUCCESS) }, Handler(Looper.getMainLooper()))
                } catch (e: RuntimeException) {
                    AppLog.warn("VideoPreflight: frame capture failed: " + e.message)
                    cont.resume(false)
                }
            }
        }
        if (copied == true) return bitmap
        bitmap.recycle()
        return null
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
