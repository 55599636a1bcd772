/*
 * Checks that a raw clip splits into exactly 150 access units, then decodes it on a new
 * VideoDecoder that is attached to the local view's surface. The decoder is registered as the
 * runner's single cached preflight instance, and registration is refused while another one is not
 * ready or is retiring. The runner feeds an initial burst of units and the rest are paced at 30
 * per second, with periodic frame probes along the way. A ClipResult comes out of classifyFrames
 * or one of the early-failure paths.
 */
package unnamed

import android.view.Surface
import com.evtavan.openheadunit.decoder.video.VideoDecoder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Decodes the access units of [clip] through a fresh decoder, paced at 30 frames per second, and
 * converts the outcome into a [ClipResult]. Cancellation is rethrown; the decoder is always
 * released before leaving.
 */
suspend fun decodeClip(
    runner: VideoPreflightRunner,
    clip: VideoPreflightClip,
    local: LocalValidation,
    surface: Surface
): ClipResult {
    // A null read returns an UNREADABLE result before any decoder exists.
    val bytes = runner.readRawResource(clip)
        ?: return VideoPreflightRunner.createEmptyResult(clip, DecoderState.UNREADABLE, "the clip could not be read")
    val accessUnits = HeadUnitUtils3.findAccessUnits(bytes, clip.codec)
    // Exactly 150 units are required, and the same count is passed to classifyFrames below.
    if (accessUnits.size != 150) {
        return VideoPreflightRunner.createEmptyResult(
            clip,
            DecoderState.UNREADABLE,
            "expected 150 access units, found ${accessUnits.size}"
        )
    }
    val decodeError = AtomicReference<String?>(null)
    val decoder = VideoDecoder(runner.scope) { runner.onDecoderEvent() }.apply {
        // The listener stores the latest error message, which later becomes the result's
        // diagnostics.
        errorListener = decodeError::set
        overlay = (local.view as? VideoOverlay)
        attachSurface(surface, (local.view as VideoRenderer).videoSurfaceKind)
    }
    val frames = mutableListOf<Int>()
    var colorSamples = 0
    val startTimestamp = if (local.enabled) local.timestampProvider() else -1L
    val cachedDecoder = PreflightDecoder(decoder)
    var fedFrames = 0

    // The check and the replacement of cachedInstance happen under one lock, so two clips cannot
    // both pass the check.
    synchronized(VideoPreflightRunner.lock) {
        val activeDecoder = VideoPreflightRunner.cachedInstance
        if (activeDecoder != null && (!activeDecoder.ready || activeDecoder.decoder.isRetiring())) {
            return VideoPreflightRunner.createEmptyResult(
                clip,
                DecoderState.DECODER_ERROR,
                "another preflight decoder is still active or retiring"
            )
        }
        VideoPreflightRunner.cachedInstance = cachedDecoder
    }

    try {
        val firstFrame = accessUnits[0]
        // When splitOffset is positive, the first unit goes in as two buffers. For example, offset
        // 0, length 1000 and split 40 queue [0,40) and then [40,1000). With a split of 0 the whole
        // unit is queued once.
        val splitOffset = HeadUnitUtils3.findLastNalOffset(bytes, firstFrame, clip.codec)
        if (splitOffset > 0) {
            VideoDecoder.queueAccessUnit(decoder, bytes, firstFrame.offset, splitOffset, clip.codec)
        }
        VideoDecoder.queueAccessUnit(
            decoder,
            bytes,
            firstFrame.offset + splitOffset,
            firstFrame.length - splitOffset,
            clip.codec
        )

        // The returned count is the index where paced feeding resumes.
        fedFrames = runner.feedFrames(decoder, bytes, accessUnits, clip, 5000L)

        // A firstFrameMs of zero means no frame appeared during the initial feed.
        if (decoder.firstFrameMs == 0L) {
            return ClipResult(
                clip = clip,
                decodedFrames = fedFrames,
                firstFrameMs = 0,
                reportedStartupMs = -1,
                frames = emptyList(),
                colorSamples = 0,
                state = DecoderState.NO_FIRST_FRAME,
                diagnostics = decodeError.get()
            )
        }

        // Pace the remaining access units at 30 frames per second.
        val frameStartNs = System.nanoTime() - (fedFrames - 1) * 1_000_000_000L / 30L

        for (index in fedFrames until accessUnits.size) {
            // Unit index is due (index-1)/30 s after frameStartNs. With fedFrames=10, unit 10 is
            // due now and unit 11 is due about 33 ms later. Waits shorter than 1 ms truncate to
            // zero and are skipped.
            val targetNs = frameStartNs + (index - 1) * 1_000_000_000L / 30L
            val delayMs = (targetNs - System.nanoTime()) / 1_000_000L
            if (delayMs > 0) {
                delay(delayMs)
            }
            VideoDecoder.queueAccessUnit(decoder, bytes, accessUnits[index].offset, accessUnits[index].length, clip.codec)
            fedFrames++
            if (index % 10 == 0) {
                runner.probeFrame(local, clip, frames) { colorSamples++ }
            }
        }

        // A final probe runs once the decoder has drained.
        runner.waitForDecoder(decoder)
        runner.probeFrame(local, clip, frames) { colorSamples++ }

        // classifyFrames counts frames here (fewer than 145 of 150 is FEW_FRAMES): the decoder's
        // rendered-frame count, not its first-frame time.
        val firstFrameMs = decoder.renderedFrames
        val endTimestamp = if (local.enabled) local.timestampProvider() else -1L
        // Startup time stays at -1 unless both provider timestamps are non-negative.
        val reportedStartupMs =
            if (startTimestamp >= 0L && endTimestamp >= 0L) endTimestamp - startTimestamp else -1L

        val state = HeadUnitUtils2.classifyFrames(
            150,
            firstFrameMs,
            reportedStartupMs,
            local.enabled,
            frames,
            colorSamples,
            decodeError.get()
        )

        return ClipResult(
            clip = clip,
            decodedFrames = fedFrames,
            firstFrameMs = firstFrameMs,
            reportedStartupMs = reportedStartupMs,
            frames = frames,
            colorSamples = colorSamples,
            state = state,
            diagnostics = decodeError.get()
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it propagates instead of becoming a DECODER_ERROR.
        throw e
    } catch (e: Exception) {
        // The result keeps the count of units fed before the failure.
        return ClipResult(
            clip = clip,
            decodedFrames = fedFrames,
            firstFrameMs = 0,
            reportedStartupMs = -1,
            frames = emptyList(),
            colorSamples = 0,
            state = DecoderState.DECODER_ERROR,
            diagnostics = e.message
        )
    } finally {
        // NonCancellable ensures the release still runs when the coroutine is cancelled.
        withContext(NonCancellable) {
            runner.releaseDecoder(decoder, cachedDecoder)
        }
    }
}
