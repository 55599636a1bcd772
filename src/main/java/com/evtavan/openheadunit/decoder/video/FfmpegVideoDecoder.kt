/*
 * Wraps a native video decoder from the hur_soft_video library behind a start, decode, stop
 * lifecycle keyed by a native handle. The native side calls back into the @Keep methods:
 * canSubmitNativeWindowFrame and onNativeBeforeRender gate and number each frame,
 * onNativeOutputSize records dimensions, and onNativeYuv420Frame hands decoded YUV planes to a GL
 * projection view. It tries a zero-copy upload on the GL thread first and falls back to staging
 * copies. decode and stop are both synchronized on the instance, so a release never overlaps a
 * native decode. The isCurrent check lets a replaced decoder drop its late callbacks.
 */
package com.evtavan.openheadunit.decoder.video

import android.os.Build
import android.view.Surface
import androidx.annotation.Keep
import unnamed.FrameTimer
import unnamed.GlProjectionView
import unnamed.Log4
import unnamed.VideoCodec2
import unnamed.VideoOverlay
import unnamed.YuvUploadTask
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The callbacks cast without checks: a non-null yuvFrameSink must be a GlProjectionFrameSink, and
 * a non-null beforeRender must be a function reference bound to a FrameTimer, or a
 * ClassCastException is thrown.
 */
@Keep
class FfmpegVideoDecoder(
    private val codecType: VideoCodec2,
    private val surface: Surface?,
    private val yuvFrameSink: VideoOverlay?,
    private val width: Int,
    private val height: Int,
    private val isCurrent: () -> Boolean = { true },
    private val beforeRender: ((Long) -> Boolean)? = null
) {
    // Zero means not started or already stopped; decode and stop check it before any native call.
    private var nativeHandle: Long = 0
    // Describes only the most recent decode call, because each call clears it first.
    var keyframeRendered = false
        private set
    // Written in onNativeBeforeRender and read in onNativeYuv420Frame for the same frame; stays 0
    // when there is no sink.
    private var submissionSequence = 0L
    // Set only by native size reports from a current decoder; 0 before the first report and after
    // stop.
    var outputWidth = 0
        private set
    var outputHeight = 0
        private set

    companion object {
        // Flag bit in nativeDecode's result telling that a keyframe was rendered.
        private const val RENDERED_KEYFRAME = 0x40000000

        /**
         * Evaluated once, when the companion object initialises; below Lollipop the library is
         * never loaded, so every availability check fails.
         */
        private val libraryLoaded = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.loadLibrary("hur_soft_video")
                true
            } catch (e: UnsatisfiedLinkError) {
                Log4.exception("Failed to load hur_soft_video", e)
                false
            }
        } else {
            false
        }

        /**
         * Checks the library first, so the native query is never reached when loading failed.
         */
        fun isAvailable(codecType: VideoCodec2): Boolean {
            return libraryLoaded && nativeIsAvailable(codecType.id)
        }

        private external fun nativeIsAvailable(value: Int): Boolean
        private external fun nativeCreate(
            codecValue: Int,
            surface: Surface?,
            callback: FfmpegVideoDecoder,
            renderFrames: Boolean,
            maxWidth: Int,
            maxHeight: Int,
            decoderThreadCount: Int
        ): Long

        private external fun nativeDecode(
            handle: Long,
            data: ByteArray,
            offset: Int,
            size: Int,
            time: Long,
            renderKeyframe: Boolean
        ): Int

        private external fun nativeRelease(handle: Long)
    }

    @Keep
    private fun canSubmitNativeWindowFrame(): Boolean = isCurrent.invoke()

    @Keep
    private fun onNativeBeforeRender(seq: Long): Boolean {
        val sink = yuvFrameSink
        submissionSequence = if (sink != null) {
            val view = (sink as GlProjectionView).renderer
            synchronized(view) {
                val next = view.lastReservedSequence + 1L
                view.lastReservedSequence = next
                next
            }
        } else {
            0L
        }
        val callback = beforeRender ?: return true
        val frameTimer = (callback as FunctionReferenceImpl).boundReceiver as FrameTimer
        frameTimer.prepareFrame(seq)
        val renderTime = frameTimer.waitForFrame(false, false)
        // Long.MIN_VALUE: the timer has no render time for this frame.
        val render = renderTime != Long.MIN_VALUE
        frameTimer.recordCallback(seq, renderTime, render)
        return render
    }

    @Keep
    private fun onNativeOutputSize(outputWidth: Int, outputHeight: Int) {
        // Drops size reports from a decoder that is no longer current, so it cannot overwrite
        // sizes.
        if (!isCurrent.invoke()) return
        this.outputWidth = outputWidth
        this.outputHeight = outputHeight
    }

    @Keep
    private fun onNativeYuv420Frame(
        width: Int,
        height: Int,
        y: ByteBuffer,
        yStride: Int,
        u: ByteBuffer,
        uStride: Int,
        v: ByteBuffer,
        vStride: Int
    ): Boolean {
        if (!isCurrent.invoke()) return false
        val frameSink = yuvFrameSink ?: return false
        val seq = submissionSequence
        val view = (frameSink as GlProjectionView).renderer

        // Try the direct path first: upload decoder memory straight to GL planes on the GL
        // thread without a staging copy. It needs the full-size planes plus buffers that fit;
        // otherwise it falls through to the staged path below.
        var directUploaded = false
        // Once a session falls back to copying, the direct path is never tried again.
        if (width > 0 && height > 0 && !view.directYuvFallbackToCopy) {
            // Integer halving, so a width of 1279 gives chroma rows of 639 bytes.
            val chromaWidth = width / 2
            val chromaHeight = height / 2
            if (yStride >= width && uStride >= chromaWidth && vStride >= chromaWidth &&
                GlProjectionView.hasPlaneCapacity(y, yStride, height) &&
                GlProjectionView.hasPlaneCapacity(u, uStride, chromaHeight) &&
                GlProjectionView.hasPlaneCapacity(v, vStride, chromaHeight)
            ) {
                // The caller and the GL task race to move state away from 0; only one side can win
                // each compareAndSet.
                val state = AtomicInteger(0) // 0 = awaiting GL completion, 3 = caller abandoned
                val done = CountDownLatch(1)
                val uploaded = BooleanArray(1)
                // Duplicates snapshot position/limit and share the decoder's memory for the GL
                // thread to read during the bounded wait.
                val yDup = y.duplicate()
                val uDup = u.duplicate()
                val vDup = v.duplicate()
                var timedOut = false
                var interruptedWhileWaiting = false
                try {
                    view.glSurfaceView.queueEvent(
                        YuvUploadTask(
                            state, view, done, uploaded, width, height,
                            yDup, yStride, uDup, uStride, vDup, vStride, seq
                        )
                    )
                    view.glSurfaceView.requestRender()

                    // The caller marks the frame abandoned only if the task has not yet claimed
                    // the handshake within 50 ms.
                    if (!done.await(50L, TimeUnit.MILLISECONDS) &&
                        state.compareAndSet(0, 3)
                    ) {
                        // Took over the completion handshake, so no task will read these buffers:
                        // switch to the staged copy for the rest of the session, this frame included.
                        view.directYuvFallbackToCopy = true
                        Log4.warn("GlProjectionView: direct YUV upload missed its 50ms deadline; using the staged copy for the rest of this session")
                        timedOut = true
                    }
                } catch (e: InterruptedException) {
                    interruptedWhileWaiting = true
                } catch (e: Exception) {
                    Log4.warn("GlProjectionView: direct YUV upload unavailable: ${e.message}")
                } finally {
                    // Whoever sets state from 0 to 3 first decides the outcome; if the task won,
                    // wait until it is done with the buffers.
                    var interrupted = interruptedWhileWaiting
                    // If this compareAndSet wins, the task will not touch the buffers. If it fails
                    // and state is not 3, the task has claimed them, so the caller waits without a
                    // timeout until the task is done. Interrupts during that wait are remembered
                    // and restored afterwards instead of cutting it short.
                    if (!state.compareAndSet(0, 3) && state.get() != 3) {
                        while (true) {
                            try {
                                done.await()
                                break
                            } catch (e: InterruptedException) {
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
                // Counts as uploaded only when no timeout occurred and the task itself reported
                // success.
                directUploaded = !timedOut && uploaded[0]
            }
        }
        if (directUploaded) return true

        // Staged path: copy the planes into reusable direct buffers for the GL thread.
        if (width <= 0 || height <= 0) return false
        // The view's lock guards the staged buffers and flags against the GL thread reading them
        // mid-copy.
        synchronized(view) {
            // Skip frames older than the one already staged.
            if (seq < view.lastStagedSequence) return true
            // Staged planes carry no stride padding: 1280x720 gives 921600 luma bytes and 640*360
            // = 230400 bytes per chroma plane.
            val lumaSize = width * height
            val chromaWidth = width / 2
            val chromaSize = height / 2 * chromaWidth
            val currentY = view.stagedY
            // Buffers are reallocated only when the frame size changes, so steady-size streams
            // reuse them.
            if (currentY == null || currentY.capacity() != lumaSize) {
                view.stagedY = ByteBuffer.allocateDirect(lumaSize)
            }
            val currentU = view.stagedU
            if (currentU == null || currentU.capacity() != chromaSize) {
                view.stagedU = ByteBuffer.allocateDirect(chromaSize)
            }
            val currentV = view.stagedV
            if (currentV == null || currentV.capacity() != chromaSize) {
                view.stagedV = ByteBuffer.allocateDirect(chromaSize)
            }
            // The copies take the plane width per row, because the staged buffers are sized
            // without the source strides.
            GlProjectionView.copyPlane(y, yStride, view.stagedY!!, width, height)
            GlProjectionView.copyPlane(u, uStride, view.stagedU!!, width / 2, height / 2)
            GlProjectionView.copyPlane(v, vStride, view.stagedV!!, width / 2, height / 2)
            view.stagedWidth = width
            view.stagedHeight = height
            // Marks a new frame for the GL side to upload on its next draw.
            view.hasYuvFrame = true
            view.yuvFrameDirty = true
            view.lastStagedSequence = seq
            if (!view.firstYuvFrameLogged) {
                view.firstYuvFrameLogged = true
                Log4.info("GlProjectionView: first YUV420 frame queued ${width}x$height strides=$yStride/$uStride/$vStride")
            }
        }
        // Requested after leaving the lock so the GL thread can take it to read the staged frame.
        view.glSurfaceView.requestRender()
        return true
    }

    private fun recommendedThreadCount(): Int {
        // Clamp the core count to 2..6 decoder threads.
        val cores = Runtime.getRuntime().availableProcessors()
        // For example, 8 cores give 6 threads and 1 core gives 2.
        return cores.coerceIn(2, 6)
    }

    @Synchronized
    fun decode(buffer: ByteArray, offset: Int, size: Int, timestamp: Long = System.nanoTime() / 1000, renderFrame: Boolean = true): Int {
        keyframeRendered = false
        if (nativeHandle == 0L) return 0
        val result = nativeDecode(nativeHandle, buffer, offset, size, timestamp, renderFrame)
        if (result < 0) return result
        keyframeRendered = (result and RENDERED_KEYFRAME) != 0
        return result and RENDERED_KEYFRAME.inv()
    }

    val isStarted: Boolean
        get() = nativeHandle != 0L

    fun start(): Boolean {
        // Checks run in order of cost, and each failure is logged and returns false before any
        // native state is created.
        if (!libraryLoaded) {
            Log4.error("FFmpeg ${codecType.shortName} decoder native library is not loaded")
            return false
        }
        
        if (!isAvailable(codecType)) {
            Log4.error("FFmpeg ${codecType.shortName} decoder is not available. Package FFmpeg headers/libs for this ABI.")
            return false
        }
        
        // A valid surface is required only when there is no YUV sink.
        if (yuvFrameSink == null && (surface?.isValid != true)) {
            Log4.error("FFmpeg ${codecType.shortName} decoder cannot start: surface is invalid")
            return false
        }

        val decoderThreadCount = recommendedThreadCount()
        Log4.info("FFmpeg ${codecType.shortName} decoder thread count: $decoderThreadCount")
        // The constructor width and height are passed as the decoder's maximum frame size.
        nativeHandle = nativeCreate(
            codecType.id,
            surface,
            this,
            yuvFrameSink != null,
            width,
            height,
            decoderThreadCount
        )
        if (nativeHandle == 0L) {
            Log4.error("FFmpeg ${codecType.shortName} decoder failed to initialize")
            return false
        }
        return true
    }

    @Synchronized
    fun stop() {
        // Clearing the handle before release makes later decode calls return 0, and a second stop
        // does nothing. Being synchronized, stop waits for any running decode to finish.
        val handle = nativeHandle
        nativeHandle = 0
        keyframeRendered = false
        outputWidth = 0
        outputHeight = 0
        if (handle != 0L && libraryLoaded) {
            nativeRelease(handle)
        }
    }
}
