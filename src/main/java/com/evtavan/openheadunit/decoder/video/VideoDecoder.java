/*
 * The projection's video decoder. Encoded H.264/H.265 units from the phone (or a CarPlay source, or
 * a preflight clip) are copied in arrival order into a bounded frame queue. Once an output surface
 * is attached, a MediaCodec is configured on it and two threads run DecoderFeedTask: mode 0 feeds
 * the queued units into the codec's input, mode 1 renders decoded buffers to the surface and keeps
 * the frame statistics. Attaching another surface (a renderer switch) restarts the codec on it under
 * a new generation, so frames and threads of the old one drop out, and a keyframe is asked for.
 */
package com.evtavan.openheadunit.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.CodecEvent;
import unnamed.CodecState;
import unnamed.DecoderFeedTask;
import unnamed.DropReporter;
import unnamed.EncodedFrame;
import unnamed.FeedSession;
import unnamed.Log4;
import unnamed.NalUnitScanner;
import unnamed.SurfaceCallback;
import unnamed.TaggedHolder;
import unnamed.VideoCodec2;
import unnamed.VideoOverlay;
import unnamed.VideoSize;
import unnamed.VideoSurfaceKind;

public final class VideoDecoder {
    /** Cached answer of HevcSupport's codec-list scan; null until the first scan. */
    public static Boolean hevcSupported;

    /** Raises the calling decoder thread's scheduling priority. */
    public static final class PriorityController {
        public void setPriority(int priority) {
            try {
                Process.setThreadPriority(priority);
            } catch (Exception e) {
                Log4.warn("VideoDecoder: thread priority " + priority + " refused: " + e.getMessage());
            }
        }
    }

    /** Debug knobs read by the feed thread when it starts. */
    public static final class DebugSettings {
        /** Sleep after each fed frame, simulating a slow decoder; 0 is off. */
        public volatile int feedHoldMs;

        public int getFeedHoldMs() {
            return feedHoldMs;
        }
    }

    public final ReentrantLock lock = new ReentrantLock();
    /** The same monitor as lock, under the name the state checks use. */
    public final Object stateLock = lock;
    public final PriorityController priorityController = new PriorityController();
    public final DebugSettings debugSettings = new DebugSettings();
    /** Who holds this decoder (a projection screen, the preflight); compared by reference. */
    public volatile Object owner;
    /** Told when a keyframe is needed and when the first frame has been rendered. */
    public final Runnable listener;
    public Function1<? super String, Unit> errorListener;
    public VideoOverlay overlay;
    public SurfaceCallback surfaceCallback;
    /** Filled into the FeedSession as the frame timing of the codec session; may stay null. */
    public Object frameTiming;

    public final int queueCapacity = 30;
    public volatile ArrayBlockingQueue<EncodedFrame> frameQueue = new ArrayBlockingQueue<>(queueCapacity);
    private final ArrayDeque<byte[]> bufferPool = new ArrayDeque<>();

    public volatile boolean running;
    public volatile boolean ready;
    public volatile boolean feedPaused;
    public volatile boolean keyframeRequested;
    public volatile boolean firstFrameRendered;
    public volatile Thread feedThread;
    public volatile Thread workerThread;
    public volatile Thread inputThread;
    public volatile Thread outputThread;
    public volatile MediaCodec codec;
    public ByteBuffer[] inputBuffers;
    public volatile Surface surface;
    public VideoSurfaceKind surfaceKind = VideoSurfaceKind.UNKNOWN;
    public VideoCodec2 codecType = VideoCodec2.H264;
    public VideoSize outputSize = new VideoSize(0, 0);
    public int fps = 30;

    public volatile long feedGeneration;
    public volatile long generationId;
    public volatile long sequence;
    public volatile long sessionId;
    public volatile long surfaceGeneration;
    public volatile long stopGeneration;
    public long startTime;
    public long baseTimeUs;
    /** Release jobs still running; the pending callback runs when the last one ends. */
    public int activeCount;
    public Function0<Unit> pendingCallback;
    private Object pendingAction;

    public long fedFrameCount;
    public long frameCounter;
    public volatile long frameCount;
    public volatile long droppedFrameCount;
    public volatile long renderedFrames;
    public volatile long totalDecodeTimeMs;
    public volatile long firstFrameTimeMs;
    public volatile long firstFrameMs;
    public volatile long lastFrameAt;
    public volatile long lastDecodedAt;
    public volatile int consecutiveErrors;
    private int inputStalls;

    /** Asks the listener for a keyframe; queued by the feed loops after a rendered keyframe. */
    public final Function0<Unit> keyframeRequest;

    public VideoDecoder(Object owner, Runnable listener) {
        this.owner = owner;
        this.listener = listener;
        this.keyframeRequest = () -> {
            if (listener != null) listener.run();
            return Unit.INSTANCE;
        };
    }

    public Object getOwner() {
        return owner;
    }

    public int getFps() {
        return fps;
    }

    public CodecState getCodecState() {
        return codec != null ? CodecState.STARTED : CodecState.STOPPED;
    }

    public boolean hasVideo() {
        return running && codec != null && lastDecodedAt > 0;
    }

    /** True while a released codec is still being torn down on its release thread. */
    public boolean isRetiring() {
        synchronized (lock) {
            return activeCount > 0;
        }
    }

    public Function0<Unit> pendingCallback() {
        return pendingCallback;
    }

    public void setPendingCallback(Function0<Unit> callback) {
        pendingCallback = callback;
    }

    public Object getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(Object action) {
        pendingAction = action;
    }

    public void log(String message) {
        Log4.i("VideoDecoder: " + message + " (queued " + frameQueue.size() + ", rendered " + renderedFrames + ")");
    }

    public static void queueFrame(VideoDecoder decoder, byte[] data, int offset, int length, VideoCodec2 codec) {
        decoder.enqueue(data, offset, length, codec);
    }

    public static void queueAccessUnit(VideoDecoder decoder, byte[] data, int offset, int length, VideoCodec2 codec) {
        decoder.enqueue(data, offset, length, codec);
    }

    public static void feedSample(VideoDecoder decoder, byte[] data, int offset, int length, VideoCodec2 codec) {
        decoder.enqueue(data, offset, length, codec);
    }

    public static void setOutputSurface(VideoDecoder decoder, Surface surface) {
        decoder.attachSurface(surface, VideoSurfaceKind.UNKNOWN);
    }

    /**
     * Copies one unit into the queue, in order. The first unit starts a session; a unit of another
     * codec restarts it. When the queue is full the oldest unit is dropped and a keyframe is asked
     * for, since the stream can't be decoded cleanly past a gap.
     */
    public void enqueue(byte[] data, int offset, int length, VideoCodec2 codec) {
        if (length <= 0) return;
        boolean askKeyframe = false;
        EncodedFrame frame;
        synchronized (lock) {
            if (!running || codec != codecType) {
                if (running) stopCodecLocked("codec changed to " + codec.shortName);
                codecType = codec;
                running = true;
                sessionId++;
                startTime = SystemClock.elapsedRealtime();
                baseTimeUs = SystemClock.elapsedRealtimeNanos() / 1000L;
                startCodecLocked();
            }
            byte[] copy = bufferPool.poll();
            if (copy == null || copy.length < length) copy = new byte[Math.max(length, 4096)];
            System.arraycopy(data, offset, copy, 0, length);
            boolean key = NalUnitScanner.containsKeyFrame(copy, 0, length, codec == VideoCodec2.H265);
            frame = new EncodedFrame(copy, key, false);
            frame.length = length;
            frame.generation = feedGeneration;
            frame.enqueuedAt = SystemClock.elapsedRealtime();
            frame.ptsUs = SystemClock.elapsedRealtimeNanos() / 1000L - baseTimeUs;
            frame.unscaledWidth = outputSize.width;
            frame.unscaledHeight = outputSize.height;
            long now = SystemClock.elapsedRealtime();
            if (firstFrameTimeMs == 0) firstFrameTimeMs = now;
            lastFrameAt = now;
            frameCount++;
            if (!frameQueue.offer(frame)) {
                EncodedFrame dropped = frameQueue.poll();
                if (dropped != null) recycleFrame(dropped);
                droppedFrameCount++;
                frameQueue.offer(frame);
                askKeyframe = !keyframeRequested;
                keyframeRequested = true;
            }
        }
        if (askKeyframe) keyframeRequest.invoke();
        if (askKeyframe && errorListener != null) new DropReporter(1, errorListener).invoke();
    }

    /** The surface to render on; a new surface restarts the codec on it (a renderer switch). */
    public void attachSurface(Surface newSurface, VideoSurfaceKind kind) {
        boolean askKeyframe;
        synchronized (lock) {
            if (newSurface == surface && codec != null) return;
            surface = newSurface;
            surfaceKind = kind;
            surfaceGeneration++;
            askKeyframe = running;
            if (running) {
                stopCodecLocked("surface changed");
                startCodecLocked();
            }
        }
        Log4.i("VideoDecoder: surface attached (" + kind + ", generation " + surfaceGeneration + ")");
        if (askKeyframe) {
            keyframeRequested = true;
            keyframeRequest.invoke();
        }
    }

    /** The surface is going away: the codec rendering on it is stopped; queued units stay. */
    public void releaseSurface(Surface gone, String reason) {
        synchronized (lock) {
            if (gone != surface) return;
            stopCodecLocked(reason);
            surface = null;
            surfaceGeneration++;
        }
    }

    public void notifySurfaceEvent(Surface gone, String reason) {
        releaseSurface(gone, reason);
    }

    public void detachSurface(Surface gone, String reason) {
        releaseSurface(gone, reason);
    }

    public void stopDecoder(Surface gone, String reason) {
        stopGeneration++;
        releaseSurface(gone, reason);
    }

    /** Ends the session: the codec stops, queued units are dropped. */
    public void stopSession(String reason) {
        synchronized (lock) {
            if (!running) return;
            stopCodecLocked(reason);
            running = false;
            frameQueue.clear();
        }
        Log4.i("VideoDecoder: session stopped (" + reason + ")");
    }

    public void release(String reason) {
        stopSession(reason);
        synchronized (lock) {
            surface = null;
            bufferPool.clear();
        }
    }

    private void startCodecLocked() {
        Surface target = surface;
        if (!running || target == null || !target.isValid()) return;
        String mime = codecType.mimeType;
        int width = outputSize.width > 0 ? outputSize.width : 1920;
        int height = outputSize.height > 0 ? outputSize.height : 1080;
        MediaCodec created = null;
        try {
            created = MediaCodec.createDecoderByType(mime);
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            created.configure(format, target, null, 0);
            created.start();
        } catch (Exception e) {
            if (created != null) created.release();
            reportError("codec_start_failed: " + e.getMessage());
            return;
        }
        codec = created;
        inputBuffers = null;
        feedGeneration++;
        generationId++;
        sequence++;
        inputStalls = 0;
        // Units queued for the old codec can't be decoded from the middle of a stream: start clean.
        frameQueue = new ArrayBlockingQueue<>(queueCapacity);
        Thread feed = new Thread(new DecoderFeedTask(this, 0), "VideoDecoder-feed");
        Thread output = new Thread(new DecoderFeedTask(this, 1), "VideoDecoder-output");
        feedThread = feed;
        workerThread = feed;
        inputThread = feed;
        outputThread = output;
        ready = true;
        feed.start();
        output.start();
        Log4.i("VideoDecoder: " + mime + " started " + width + "x" + height + " (generation " + feedGeneration + ")");
    }

    /** Detaches the codec and its threads; they are joined and released on a release thread. */
    private void stopCodecLocked(String reason) {
        MediaCodec old = codec;
        Thread feed = feedThread;
        Thread output = outputThread;
        codec = null;
        feedThread = null;
        workerThread = null;
        inputThread = null;
        outputThread = null;
        ready = false;
        if (old == null) return;
        activeCount++;
        Log4.i("VideoDecoder: stopping codec (" + reason + ")");
        new Thread(() -> {
            if (feed != null) feed.interrupt();
            if (output != null) output.interrupt();
            joinQuietly(feed);
            joinQuietly(output);
            try {
                old.stop();
            } catch (Exception ignored) {
            }
            try {
                old.release();
            } catch (Exception e) {
                Log4.error("Error releasing decoder", e);
            }
            Function0<Unit> callback;
            synchronized (lock) {
                activeCount--;
                callback = activeCount == 0 ? pendingCallback : null;
                if (callback != null) pendingCallback = null;
            }
            if (callback != null) callback.invoke();
        }, "VideoDecoder-release").start();
    }

    private static void joinQuietly(Thread thread) {
        if (thread == null || thread == Thread.currentThread()) return;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Clears what a release left behind; called with the lock held once release jobs are done. */
    public void releaseLocked() {
        if (activeCount == 0 && codec == null) {
            inputBuffers = null;
            ready = false;
        }
    }

    public boolean isFeedCurrent(FeedSession session) {
        return running && feedThread == session.thread && codec == session.codec
                && feedGeneration == session.generation;
    }

    /** Hands one unit to the codec's input; the result tells the feed loop what to do next. */
    public CodecEvent feedFrame(FeedSession session, TaggedHolder trace, ByteBuffer unit, long ptsUs,
                                int flags, boolean keyFrame, long enqueuedAt) {
        try {
            int index = session.codec.dequeueInputBuffer(10_000L);
            if (index < 0) return CodecEvent.NO_INPUT_BUFFER;
            ByteBuffer input = session.codec.getInputBuffer(index);
            int size = unit.remaining();
            if (input == null || input.capacity() < size) {
                session.codec.queueInputBuffer(index, 0, 0, ptsUs, 0);
                return CodecEvent.DROPPED_TOO_LARGE;
            }
            input.clear();
            input.put(unit);
            session.codec.queueInputBuffer(index, 0, size, ptsUs, flags);
            inputStalls = 0;
            totalDecodeTimeMs += SystemClock.elapsedRealtime() - enqueuedAt;
            return CodecEvent.FED;
        } catch (Exception e) {
            reportError("video_input_error: " + e.getMessage());
            return CodecEvent.ERROR;
        }
    }

    /** No input buffer was free: after half a second of that, the codec is asked for a keyframe. */
    public void recoverInput(TaggedHolder trace) {
        if (++inputStalls >= 50 && !keyframeRequested) {
            keyframeRequested = true;
            trace.addRunnable(keyframeRequest);
        }
    }

    /** Renders every decoded buffer that is ready now. */
    public void drainOutput(TaggedHolder trace) {
        MediaCodec current = codec;
        if (current != null) drain(current, 0L);
    }

    /** Output thread body: renders decoded buffers while this thread is the codec's output thread. */
    public void runOutputLoop() {
        Thread self = Thread.currentThread();
        while (running && outputThread == self) {
            MediaCodec current = codec;
            if (current == null) break;
            if (!drain(current, 50_000L)) break;
        }
    }

    private boolean drain(MediaCodec current, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long generation;
        synchronized (lock) {
            if (current != codec) return false;
            generation = feedGeneration;
        }
        try {
            while (true) {
                int index = current.dequeueOutputBuffer(info, timeoutUs);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = current.getOutputFormat();
                    setOutputSize(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
                    continue;
                }
                if (index < 0) return true;
                current.releaseOutputBuffer(index, info.size > 0);
                if (info.size > 0) publishDecoded(1, null, Thread.currentThread(), generation);
                timeoutUs = 0L;
            }
        } catch (IllegalStateException e) {
            // The codec was stopped under this thread by a surface change.
            return false;
        }
    }

    /** Counts rendered frames; the first one is timed and reported to the listener. */
    public void publishDecoded(int frames, TaggedHolder trace, Thread thread, long generation) {
        boolean first;
        synchronized (lock) {
            if (generation != feedGeneration) return;
            long now = SystemClock.elapsedRealtime();
            renderedFrames += frames;
            lastDecodedAt = now;
            consecutiveErrors = 0;
            first = !firstFrameRendered;
            if (first) {
                firstFrameRendered = true;
                firstFrameMs = Math.max(1L, now - startTime);
            }
        }
        if (first) {
            Log4.i("VideoDecoder: first frame after " + firstFrameMs + "ms");
            if (trace != null) trace.addRunnable(keyframeRequest);
            else if (listener != null) listener.run();
        }
    }

    public void setOutputSize(int width, int height) {
        outputSize = new VideoSize(width, height);
    }

    /** A deferred notice of a new decoded size to the surface listener. */
    public Function0<Unit> createRequest(int width, int height, Thread thread, boolean fromSoftware) {
        return () -> {
            SurfaceCallback callback = surfaceCallback;
            Surface current = surface;
            if (callback != null && current != null && feedThread == thread) {
                callback.onSurfaceChanged(current, width, height, surfaceKind);
            }
            return Unit.INSTANCE;
        };
    }

    public void reportError(String message) {
        consecutiveErrors++;
        Log4.warn("VideoDecoder: " + message);
        Function1<? super String, Unit> l = errorListener;
        if (l != null) l.invoke(message);
    }

    /** Returns a unit's buffer to the pool once a feed loop is done with it. */
    public void recycleFrame(EncodedFrame frame) {
        synchronized (lock) {
            if (bufferPool.size() < queueCapacity) bufferPool.push(frame.data);
        }
    }

    public void releaseFrame(EncodedFrame frame) {
        recycleFrame(frame);
    }
}
