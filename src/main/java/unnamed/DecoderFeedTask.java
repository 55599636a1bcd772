/*
 * Runs one of two decoder worker loops, chosen by mode: mode 0 feeds queued encoded frames into
 * the codec, and any other mode runs the decoder's output loop. The feed loop takes a FeedSession
 * snapshot of the decoder's codec, buffers, timing, queue and generation under the decoder lock.
 * It then pulls frames from the queue until that session stops being current. Each pass hands one
 * frame to feedFrame, updates counters or drains output under the lock depending on the result,
 * and always recycles the frame.
 */
package unnamed;

import android.media.MediaCodec;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class DecoderFeedTask implements Runnable {
    public final int mode;
    public final VideoDecoder decoder;

    public DecoderFeedTask(VideoDecoder videoDecoder, int i) {
        this.mode = i;
        this.decoder = videoDecoder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                VideoDecoder videoDecoder = this.decoder;
                videoDecoder.priorityController.setPriority(-4);
                // Stays null unless the decoder is running, this thread is its registered feed
                // thread and a codec exists, so a superseded or late-started task returns without
                // looping.
                FeedSession feedState = null;
                Thread thread = Thread.currentThread();
                synchronized (videoDecoder.lock) {
                    if (videoDecoder.running && videoDecoder.feedThread == thread) {
                        thread.getClass();
                        MediaCodec codec = videoDecoder.codec;
                        if (codec != null) {
                            // All session fields are captured together under the lock, so the loop
                            // works against one consistent codec and generation even if the
                            // decoder swaps them later.
                            feedState = new FeedSession(thread, codec, videoDecoder.inputBuffers, videoDecoder.baseTimeUs, videoDecoder.frameTiming, videoDecoder.frameQueue, videoDecoder.feedGeneration, videoDecoder.listener);
                        }
                    }
                }
                if (feedState != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Feed thread started (queue holds ");
                    sb.append(videoDecoder.queueCapacity);
                    sb.append(" frames, ");
                    // A non-positive fps is replaced by 15 so the logged duration below never
                    // divides by zero.
                    int fps = videoDecoder.getFps();
                    if (fps <= 0) {
                        fps = 15;
                    }
                    // Frames to buffer are half a second's worth, clamped to 15..40, then turned
                    // into milliseconds; at 30 fps, 30*500/1000=15, which stays 15, and 15*1000/30
                    // gives 500ms.
                    sb.append(RangesKt.coerceIn(fps * 500 / 1000, 15, 40) * 1000L / fps);
                    sb.append("ms at ");
                    sb.append(videoDecoder.getFps());
                    Log4.info(sb.append("fps)").toString());
                    // Read once before the loop, so a changed hold setting takes effect only when
                    // a new feed thread starts.
                    int holdMs = videoDecoder.debugSettings.getFeedHoldMs();
                    if (holdMs > 0) {
                        Log4.warn("Feed thread: DEBUG hold " + holdMs + "ms per frame - simulating a decoder slower than the stream. No real fault looks like this line.");
                    }
                    TaggedHolder trace = new TaggedHolder("VideoDecoder.feedThreadLoop");
                    final FeedSession session = feedState;
                    Function0<Boolean> stop = () -> videoDecoder.isFeedCurrent(session);
                    while (videoDecoder.isFeedCurrent(feedState)) {
                        EncodedFrame encodedFrame;
                        try {
                            // The 200ms timeout makes the loop recheck isFeedCurrent regularly
                            // even when no frames arrive.
                            encodedFrame = (EncodedFrame) feedState.queue.poll(200L, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException unused) {
                            // An interrupt ends the loop, which is how a blocked feed thread can
                            // be stopped promptly.
                            break;
                        }
                        if (encodedFrame == null) {
                            continue;
                        }
                        try {
                            // Frames queued for an older codec session are skipped.
                            if (encodedFrame.generation != feedState.generation) {
                                // This continue is inside the try, so the finally block still
                                // recycles the stale frame.
                                continue;
                            }
                            // Rechecked per frame because the decoder may have stopped, replaced
                            // the codec or paused feeding since the session was taken; a frame
                            // that fails this is dropped and recycled.
                            if (videoDecoder.running && videoDecoder.feedThread == feedState.thread && videoDecoder.codec == feedState.codec && !videoDecoder.feedPaused) {
                                ByteBuffer wrap = ByteBuffer.wrap(encodedFrame.data, 0, encodedFrame.length);
                                wrap.getClass();
                                // feedFrame runs outside the lock, so the state is checked again
                                // below before acting on its result.
                                CodecEvent result = videoDecoder.feedFrame(feedState, trace, wrap, encodedFrame.ptsUs, encodedFrame.flags, encodedFrame.keyFrame, encodedFrame.enqueuedAt);
                                synchronized (videoDecoder.lock) {
                                    // Skips all bookkeeping if the session went stale while the
                                    // frame was being fed.
                                    if (videoDecoder.isFeedCurrent(feedState)) {
                                        int ordinal = result.ordinal();
                                        if (ordinal == 0) {
                                            videoDecoder.fedFrameCount++;
                                        } else if (ordinal == 1) {
                                            if (!videoDecoder.feedPaused) {
                                                videoDecoder.recoverInput(trace);
                                                videoDecoder.drainOutput(trace);
                                            }
                                        } else if (ordinal == 2 || ordinal == 3) {
                                            videoDecoder.drainOutput(trace);
                                        } else {
                                            // Thrown while still inside the try, so the catch
                                            // below logs it and the frame is still recycled.
                                            throw new kotlin.NoWhenBranchMatchedException();
                                        }
                                    }
                                }
                                trace.runAndClear(stop);
                                // The debug hold runs only after a successful feed of a
                                // still-current session, and outside the lock so other threads are
                                // not blocked.
                                if (result == CodecEvent.FED && holdMs > 0 && videoDecoder.isFeedCurrent(feedState)) {
                                    try {
                                        Thread.sleep((long) holdMs);
                                    } catch (InterruptedException unused) {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any per-frame failure is logged and the loop continues with the next
                            // frame, so one bad frame does not stop feeding.
                            Log4.warn("Feed thread error: " + e.getMessage());
                        } finally {
                            // Every dequeued frame returns to the pool here, whether it was fed,
                            // skipped as stale or failed.
                            videoDecoder.recycleFrame(encodedFrame);
                        }
                    }
                    // Runs once more on exit, so the stop action also fires when the loop ends by
                    // interrupt or by losing currency.
                    trace.runAndClear(stop);
                    Log4.i("Feed thread stopped");
                    return;
                }
                return;
            default:
                VideoDecoder videoDecoder2 = this.decoder;
                videoDecoder2.priorityController.setPriority(-4);
                // Prepared on this thread before the output loop starts, after the same priority
                // change the feed path makes.
                ServiceHook.prepare();
                videoDecoder2.runOutputLoop();
                return;
        }
    }
}
