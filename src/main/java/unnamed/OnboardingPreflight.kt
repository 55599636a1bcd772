/*
 * What the onboarding video preflight tests with. OnboardingPreflightScope offers the bundled
 * reference clips (the H.265 one only where the device has an HEVC decoder) and, for the picked
 * resolution, a SurfaceView backend: a ProjectionView placed in the container, whose frames are
 * grabbed with PixelCopy. ClipDecoderFactory splits a clip's Annex B stream into access units,
 * decodes each clip on its own VideoDecoder and waits for that decoder's codec to be torn down.
 * The clips (res/raw/preflight_*) hold 150 frames at 30 fps of a plain background with each frame's
 * number painted as the marker grid that VideoPreflightRunner2.readMarker reads: H.264 Baseline
 * with one key frame and no B frames, and H.265 likewise.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.PixelCopy
import android.view.Surface
import android.widget.FrameLayout
import com.evtavan.openheadunit.decoder.video.VideoDecoder
import com.evtavan.openheadunit.main.OnboardingActivity
import com.evtavan.openheadunit.view.ProjectionView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class OnboardingPreflightScope(hevcDecoder: Boolean) : PreflightScope {
    override val clips: List<PreflightClip> = VideoPreflightClip.ALL_CLIPS
        .filter { hevcDecoder || it.codec != VideoCodec2.H265 }
        .map { PreflightClip(it.clipId, it.rawResource, it.codec, it.width, it.height) }

    override suspend fun targets(activity: OnboardingActivity, container: FrameLayout, resolution: VideoResolution): List<PreflightTarget> {
        val view = ProjectionView(activity, null)
        view.ownsDecoder = false
        view.appliesProjectionScale = false
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        view.setSurfaceSize(resolution.width, resolution.height)
        // A surface that does not come within five seconds leaves the run without targets.
        val surface = withTimeoutOrNull(5000L) { awaitSurface(view) } ?: return emptyList()
        val preflightSurface = VideoPreflightRunner2.createSurface(view, view, false, { captureFrame(view) }, { view.invalidate() },
            { bitmap -> ContentRect(0, 0, bitmap.width, bitmap.height) })
        return listOf(PreflightTarget(RendererType.SURFACE, preflightSurface, surface))
    }

    private suspend fun awaitSurface(view: ProjectionView): Surface = suspendCancellableCoroutine { cont ->
        val listener = object : SurfaceCallback {
            override fun onSurfaceCreated(surface: Surface) {
                view.removeListener(this)
                if (cont.isActive) cont.resume(surface)
            }

            override fun onSurfaceChanged(surface: Surface, width: Int, height: Int, kind: VideoSurfaceKind) {}

            override fun onSurfaceDestroyed(surface: Surface) {}
        }
        view.addListener(listener)
        cont.invokeOnCancellation { view.post { view.removeListener(listener) } }
    }
}

/** The frame the SurfaceView shows, or null when it can't be copied within a second. */
internal suspend fun captureFrame(view: SurfaceView): Bitmap? {
    if (view.width <= 0 || view.height <= 0) return null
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

class ClipDecoderFactory : DecoderFactory {
    /** One sample per access unit: a new unit starts at the first slice of a picture or at the parameter sets and SEI before it. */
    override fun samplesOf(bytes: ByteArray, clip: PreflightClip): List<SampleRange> {
        val hevc = clip.codec == VideoCodec2.H265
        val unitStarts = ArrayList<Int>()
        var sawPicture = false
        var i = 0
        while (i + 3 < bytes.size) {
            if (bytes[i].toInt() != 0 || bytes[i + 1].toInt() != 0 || bytes[i + 2].toInt() != 1) {
                i++
                continue
            }
            val start = if (i > 0 && bytes[i - 1].toInt() == 0) i - 1 else i
            val header = bytes[i + 3].toInt() and 0xff
            val type = if (hevc) (header shr 1) and 0x3f else header and 0x1f
            val picture = if (hevc) type < 32 else type in 1..5
            // The first slice's first_mb_in_slice is 0 (H.264), or first_slice_segment_in_pic_flag is set (H.265).
            val firstSlice = picture && i + 4 + (if (hevc) 1 else 0) < bytes.size &&
                (bytes[i + 4 + (if (hevc) 1 else 0)].toInt() and 0x80) != 0
            val prefix = if (hevc) type in 32..35 || type == 39 else type in 6..9
            if (unitStarts.isEmpty() || (sawPicture && (firstSlice || prefix))) {
                unitStarts.add(start)
                sawPicture = false
            }
            if (picture) sawPicture = true
            i += 3
        }
        return unitStarts.mapIndexed { index, start ->
            SampleRange(start, (if (index + 1 < unitStarts.size) unitStarts[index + 1] else bytes.size) - start)
        }
    }

    override fun create(output: Surface, clip: PreflightClip): VideoDecoder {
        val decoder = VideoDecoder(this, null)
        decoder.attachSurface(output, VideoSurfaceKind.DIRECT_DISPLAY)
        return decoder
    }

    /** Releases the decoder and waits up to two seconds for its codec to be torn down. */
    override fun release(decoder: VideoDecoder): Boolean {
        decoder.release("preflight clip done")
        val deadline = System.nanoTime() + 2_000_000_000L
        while (decoder.isRetiring && System.nanoTime() < deadline) Thread.sleep(20L)
        return !decoder.isRetiring
    }
}
