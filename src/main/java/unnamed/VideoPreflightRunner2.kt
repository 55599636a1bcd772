/*
 * Runs a video preflight. On the main thread it picks one target resolution from the display's
 * real metrics. For each backend target from the scope, it decodes the reference clips in order on
 * a background dispatcher, feeding samples at 30 fps until a frame renders and then waiting for
 * rendering to settle. It then captures the frame and reads an 8-bit luma marker from a corner
 * grid. The shared retiring flag is set by decodeClip when a decoder cannot be released, and both
 * the clip loop and the backend loop stop once it is set.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.evtavan.openheadunit.decoder.video.HevcSupport
import com.evtavan.openheadunit.decoder.video.VideoDecoder
import com.evtavan.openheadunit.main.OnboardingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Test-decodes the reference clips on each video backend and reads the marker every clip paints,
 * reporting per clip and per backend how far decoding got.
 */
class VideoPreflightRunner2(
    val activity: OnboardingActivity,
    val scope: PreflightScope,
    val decoderFactory: DecoderFactory,
    val nativeAa: Boolean,
    val container: FrameLayout,
    val listener: VideoPreflightListener,
) {
    /** Set while a tested decoder is still retiring; once set, no further clips or backends are run. */
    var retiring = false

    /**
     * Runs on Dispatchers.Main so targets are built against the container on the main thread, and
     * the resolution is picked once for all of them. The retiring check before each backend means
     * a decoder left retiring by one backend ends the whole run, so the returned list can be
     * shorter than the target list.
     */
    suspend fun run(): List<VideoPreflightOutcome> = withContext(Dispatchers.Main) {
        val resolution = pickResolution()
        val results = ArrayList<VideoPreflightOutcome>()
        for (target in scope.targets(activity, container, resolution)) {
            if (retiring) break
            results.add(runBackend(target.backend, target.preflightSurface, target.surface, scope.clips))
        }
        results
    }

    /** Captures the current frame and records the marker it shows, or reports it as unreadable. */
    private suspend fun readFrameMarker(
        surface: PreflightSurface,
        clip: PreflightClip,
        markers: MutableList<Int>,
        onUnreadable: () -> Unit,
    ) {
        // A null capture returns without calling onUnreadable, so a missing frame adds neither a
        // marker nor a bad count.
        val bitmap = surface.captureFrame() ?: return
        try {
            val marker = readMarker(bitmap, clip, surface.findContentRect(bitmap))
            if (marker == null) {
                onUnreadable()
            } else {
                markers.add(marker)
            }
        } finally {
            // Recycled in finally so the bitmap's pixels are released even if findContentRect or
            // readMarker throws.
            bitmap.recycle()
        }
    }

    /** Waits until the rendered-frame count stops changing for six polls in a row, at most two seconds. */
    private suspend fun waitForFramesToSettle(decoder: VideoDecoder) {
        var last = decoder.renderedFrames
        val deadline = System.nanoTime() + 2_000_000_000L
        var unchanged = 0
        while (System.nanoTime() < deadline) {
            delay(50L)
            val now = decoder.renderedFrames
            // Six unchanged 50 ms polls means about 300 ms without a new frame; any change resets
            // the count, so a decoder that keeps rendering holds this until the two-second
            // deadline.
            if (now == last) {
                if (++unchanged >= 6) return
            } else {
                last = now
                unchanged = 0
            }
        }
    }

    /**
     * Any failure opening or reading the raw resource becomes null, which decodeClip reports as
     * CLIP_UNREADABLE.
     */
    private fun readClip(clip: PreflightClip): ByteArray? = runCatching {
        activity.resources.openRawResource(clip.resId).use { it.readBytes() }
    }.getOrNull()

    /** Picks the largest resolution the display can show; 1440p and 2160p need HEVC on Android 7 or later. */
    private fun pickResolution(): VideoResolution {
        val context: Context = activity
        val metrics = DisplayMetrics()
        val sdk = Build.VERSION.SDK_INT
        // On API 30+ a null display leaves the metrics at zero, which pickResolution maps to 720p;
        // API 17 to 29 read the default display's real size, and older releases only the
        // app-visible metrics.
        if (sdk >= 30) {
            context.display?.getRealMetrics(metrics)
        } else if (sdk >= 17) {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        }
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val hevc = HevcSupport.isHevcSupportedCached()
        val longSide = max(widthPixels, heightPixels)
        val shortSide = min(widthPixels, heightPixels)
        val highRes = hevc && sdk >= 24
        // Example: a 2400x1080 panel gives longSide 2400 and shortSide 1080; it is larger than
        // 800x480 and shorter than 1440, so shortSide above 720 picks 1080p. A 1280x720 panel gets
        // 720p, because 720 is not above 720.
        return when {
            longSide <= 0 -> VideoResolution._1280x720
            longSide <= 800 && shortSide <= 480 -> VideoResolution._800x480
            shortSide >= 2160 && highRes -> VideoResolution._3840x2160
            shortSide >= 1440 && highRes -> VideoResolution._2560x1440
            shortSide > 720 -> VideoResolution._1920x1080
            else -> VideoResolution._1280x720
        }
    }

    /** Runs the clips on one backend in order, stopping at the first clip that does not pass. */
    private suspend fun runBackend(
        backend: RendererType,
        surface: PreflightSurface,
        output: Surface,
        clips: List<PreflightClip>,
    ): VideoPreflightOutcome {
        val results = ArrayList<ClipResult>()
        for ((index, clip) in clips.withIndex()) {
            // Progress is reported before decoding, so the listener sees the index and total of
            // the clip about to run.
            listener.onClipStarted(ClipProgress(backend, clip, index, clips.size))
            // Only the decode moves to Dispatchers.Default; logging, listener calls and the loop
            // checks stay on the caller's main context.
            val result = withContext(Dispatchers.Default) { decodeClip(clip, surface, output) }
            results.add(result)
            val detail = result.detail
            AppLog.info(
                "VideoPreflight: backend=$backend clip=${clip.name} fed=${result.fed} rendered=${result.rendered}" +
                    " drawn=${result.drawn} samples=${result.markers.size} bad=${result.bad}" +
                    " failure=${result.failure}" + (if (detail != null) " detail=$detail" else "")
            )
            // Checked before the pass test, so a decoder that failed to release stops even a
            // passing backend, and through run all later backends.
            if (retiring) {
                AppLog.warn(
                    "VideoPreflight: decoder for backend=$backend clip=${clip.name}" +
                        " is still retiring; no further clips or backends will be tested"
                )
                break
            }
            // A failing clip ends this backend, so its result holds only the clips up to and
            // including the first failure.
            if (!result.passed()) break
        }
        return VideoPreflightOutcome(backend, results)
    }

    private suspend fun decodeClip(clip: PreflightClip, surface: PreflightSurface, output: Surface): ClipResult {
        // An unreadable resource or a clip with no samples fails before any decoder exists, so
        // nothing needs releasing.
        val bytes = readClip(clip) ?: return failedClip(clip, DecoderState.UNREADABLE, null)
        val samples = decoderFactory.samplesOf(bytes, clip)
        if (samples.isEmpty()) return failedClip(clip, DecoderState.UNREADABLE, "no samples")
        val decoder = decoderFactory.create(output, clip)
        try {
            // The first sample goes out at once; feedUntilFirstFrame starts at index 1 and counts
            // this one in the number it returns.
            VideoDecoder.feedSample(decoder, bytes, samples[0].offset, samples[0].length, clip.codec)
            val fed = feedUntilFirstFrame(decoder, bytes, samples, clip, 3000L)
            waitForFramesToSettle(decoder)
            val markers = ArrayList<Int>()
            var bad = 0
            // Only one frame is captured, so markers holds at most one value and bad is at most 1.
            readFrameMarker(surface, clip, markers) { bad++ }
            // renderedFrames fills both the rendered and drawn counts. The clip passes only with a
            // rendered frame whose marker was read; failedClip instead records 0 rendered and -1 drawn.
            val rendered = decoder.renderedFrames
            val failure = when {
                rendered == 0L -> DecoderState.NO_FIRST_FRAME
                bad > 0 -> DecoderState.BAD_MARKER
                markers.isEmpty() -> DecoderState.NO_DRAWN_FRAMES
                else -> null
            }
            return ClipResult(clip, fed, rendered, rendered, markers, bad, failure, null)
        } finally {
            // Release runs even when decoding throws; a false return marks the decoder as still
            // retiring, which stops the remaining clips and backends.
            if (!decoderFactory.release(decoder)) retiring = true
        }
    }

    /**
     * Feeds the remaining samples at 30 fps until the first frame is rendered or [timeoutMs] runs out;
     * returns how many samples were fed, counting the first one fed before.
     */
    private suspend fun feedUntilFirstFrame(
        decoder: VideoDecoder,
        bytes: ByteArray,
        samples: List<SampleRange>,
        clip: PreflightClip,
        timeoutMs: Long,
    ): Int {
        val start = System.nanoTime()
        // Converts the timeout to nanoseconds: 3000 ms becomes 3_000_000_000 ns past start.
        val deadline = 1_000_000L * timeoutMs + start
        var next = 1
        while (System.nanoTime() < deadline && decoder.renderedFrames == 0L) {
            // Sample n is due n/30 s after start; for example, sample 3 is due at 100 ms. The 5 ms
            // delay bounds how late it is sent.
            val dueAt = next * 1_000_000_000L / 30L + start
            // Once the samples run out, the loop only waits for a frame or the deadline.
            if (next < samples.size && System.nanoTime() >= dueAt) {
                val sample = samples[next]
                VideoDecoder.feedSample(decoder, bytes, sample.offset, sample.length, clip.codec)
                next++
            }
            delay(5L)
        }
        // next is both the index of the next sample and the number fed, including sample 0.
        return next
    }

    companion object {
        @JvmField
        var activeRun: VideoPreflightRun? = null

        @JvmField
        val lock = Any()

        /** The decoder kept for reuse, guarded by lock; CompositeAction kind 7 clears it when that one retires. */
        @JvmField
        var cachedInstance: Any? = null

        /**
         * A failed clip records 0 fed, 0 rendered, -1 drawn and no markers, alongside the failure
         * kind and optional detail.
         */
        @JvmStatic
        fun failedClip(clip: PreflightClip, failure: DecoderState, detail: String?): ClipResult =
            ClipResult(clip, 0, 0L, -1L, emptyList(), 0, failure, detail)

        @JvmStatic
        fun createSurface(
            view: View,
            events: VideoRenderer,
            offscreen: Boolean,
            captureFrame: suspend () -> Bitmap?,
            requestFrame: () -> Unit,
            findContentRect: (Bitmap) -> ContentRect?,
        ): PreflightSurface {
            val signal = FrameSignal()
            val signalListener = FrameSignalListener(signal)
            // The listener stays registered until the last lambda handed to the surface is
            // invoked, so whoever owns the surface must call it to detach from the view events.
            events.addListener(signalListener)
            return PreflightSurface(
                view,
                offscreen,
                captureFrame,
                findContentRect,
                requestFrame,
                suspend { signal.await() },
                { events.removeListener(signalListener) },
            )
        }

        /**
         * Reads the 8-bit marker painted into the clip's lower-right corner, trying the reported content
         * rectangle, its vertically flipped form and the whole bitmap.  Returns null when no marker below
         * 150 can be read.
         */
        @JvmStatic
        fun readMarker(bitmap: Bitmap, clip: PreflightClip, contentRect: ContentRect?): Int? {
            if (bitmap.width <= 0 || bitmap.height <= 0) return null
            val full = ContentRect(0, 0, bitmap.width, bitmap.height)
            // Mirrors the content rectangle top to bottom for captures with inverted rows; in a
            // 1000-high bitmap, a rect at top 100 with height 300 maps to top 600.
            val flipped = if (contentRect != null) {
                ContentRect(
                    contentRect.left,
                    bitmap.height - contentRect.top - contentRect.height,
                    contentRect.width,
                    contentRect.height,
                )
            } else {
                null
            }
            val readings = ArrayList<MarkerReading>()
            // distinct drops repeated rectangles, for example when the content rect already covers
            // the whole bitmap.
            for (rect in listOfNotNull(contentRect, flipped, full).distinct()) {
                val clipWidth = clip.width
                val clipHeight = clip.height
                // The layout is defined for a 1080-line clip and scaled by clip height. At 720
                // lines the scale is 2/3, so the offsets from the right and bottom edges become
                // 173 and 220 and the two sizes 29 and 32.
                val layout = if (clipHeight <= 0) {
                    MarkerLayout(0, 0, 1, 1)
                } else {
                    val scale = clipHeight / 1080.0
                    MarkerLayout(
                        clipWidth - (260.0 * scale).roundToInt(),
                        clipHeight - (330.0 * scale).roundToInt(),
                        max(1, (44.0 * scale).roundToInt()),
                        max(1, (48.0 * scale).roundToInt()),
                    )
                }
                // Maps clip pixels to rectangle pixels; for example, a 1280x720 clip shown in a
                // 1920x1080 rect gives 1.5 on both axes.
                val scaleX = rect.width.toDouble() / clipWidth.toDouble()
                val scaleY = rect.height.toDouble() / clipHeight.toDouble()
                val reading = sampleMarker(bitmap, rect, layout, scaleX, scaleY)
                if (reading != null) readings.add(reading)
            }
            // A nonzero reading wins over a zero one, since an all-dark or misplaced grid also
            // reads as 0; otherwise the first reading in rectangle order is used.
            val reading = readings.firstOrNull { it.code > 0 } ?: readings.firstOrNull() ?: return null
            val code = reading.code
            if (code >= 0 && code < 150) {
                return code
            }
            return null
        }

        /**
         * Samples the marker's 4x2 cells by averaged luma: light cells set their bit.  A reading needs the
         * dimmest light cell at least 64 above the brightest dark one; an all-dark grid reads as 0.
         */
        private fun sampleMarker(
            bitmap: Bitmap,
            rect: ContentRect,
            layout: MarkerLayout,
            scaleX: Double,
            scaleY: Double,
        ): MarkerReading? {
            val width = bitmap.width
            val height = bitmap.height
            val cell = layout.cellSize
            val pitch = layout.pitch
            if (cell <= 0 || pitch <= 0 || width <= 0 || height <= 0 || scaleX <= 0.0 || scaleY <= 0.0) {
                return null
            }
            // The sampling radius is a quarter cell at the smaller scale, at least 1: a cell of 44
            // at scale 1 gives radius 11, a 23x23 patch.
            val radius = max(1, (min(scaleX, scaleY) * cell / 4.0).toInt())
            var brightestDark = 0
            var sawLight = false
            var sawDark = false
            var dimmestLight = 255
            var bits = 0
            for (bit in 0 until 8) {
                val half = cell / 2.0
                // Bits 0 to 3 run left to right along the first row and bits 4 to 7 along the
                // second, each centre half a cell inside its cell.
                val centerX = rect.left + ((half + (bit % 4 * pitch + layout.left)) * scaleX).toInt()
                val centerY = rect.top + ((half + (bit / 4 * pitch + layout.top)) * scaleY).toInt()
                var count = 0
                var sum = 0
                for (dy in -radius..radius) {
                    for (dx in -radius..radius) {
                        val x = centerX + dx
                        val y = centerY + dy
                        // Pixels off the bitmap are skipped, so a patch partly past an edge
                        // averages only its visible part, and one entirely off voids the reading.
                        if (x >= 0 && x < width && y >= 0 && y < height) {
                            val pixel = bitmap.getPixel(x, y)
                            // Integer BT.601 luma from ARGB: the low byte is blue, weighted 114,
                            // green 587 and red 299, with the sum divided by 1000.
                            sum += ((pixel and 0xff) * 114 +
                                (((pixel shr 8) and 0xff) * 587 + ((pixel shr 16) and 0xff) * 299)) / 1000
                            count++
                        }
                    }
                }
                if (count == 0) return null
                val luma = sum / count
                if (luma > 128) {
                    bits = bits or (1 shl bit)
                    dimmestLight = min(dimmestLight, luma)
                    sawLight = true
                } else {
                    brightestDark = max(brightestDark, luma)
                    sawDark = true
                }
            }
            // An all-dark grid reads as code 0, with the margin 255 minus its brightest cell.
            if (!sawLight) return MarkerReading(0, 255 - brightestDark)
            val contrast = dimmestLight - brightestDark
            // Example: a dimmest light cell of 180 against a brightest dark of 100 gives contrast
            // 80 and a reading, while 160 against 110 gives 50 and null. An all-light grid is null
            // because sawDark stays false.
            return if (sawDark && contrast >= 64) MarkerReading(bits, contrast) else null
        }
    }
}
