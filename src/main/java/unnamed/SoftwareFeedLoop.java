/*
 * Body of a feed thread that drains encoded frames from a bounded queue into a software
 * FfmpegVideoDecoder. The loop runs only while the owning VideoDecoder is running and still names
 * this thread and generation as its feed, so a new feed or a generation bump makes an old loop
 * exit. After each decode it updates the owner's frame count, output size and keyframe state under
 * owner.lock. Follow-up runnables collected in a TaggedHolder run after the lock is released.
 * Every polled frame is released, and the decoder is stopped when the loop ends.
 */
package unnamed;

import com.evtavan.openheadunit.decoder.video.FfmpegVideoDecoder;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SoftwareFeedLoop implements Runnable {
    public final VideoDecoder owner;
    public final FfmpegVideoDecoder decoder;
    public final FrameTimer timing;
    public final FeedSource feed;
    public final ValueHolder4 queue;

    public SoftwareFeedLoop(VideoDecoder owner, FfmpegVideoDecoder decoder, FrameTimer timing, FeedSource feed, ValueHolder4 queue) {
        this.owner = owner;
        this.decoder = decoder;
        this.timing = timing;
        this.feed = feed;
        this.queue = queue;
    }

    @Override
    public final void run() {
        boolean publishedSize = false;
        long feedGeneration;
        ArrayBlockingQueue<EncodedFrame> encodedQueue;
        Thread feedThread;
        TaggedHolder trace;
        ConditionalInvoker stopCheck;
        // The generation is captured once; frames or owner state from any other generation are
        // ignored.
        feedGeneration = feed.generation;
        encodedQueue = (ArrayBlockingQueue<EncodedFrame>) queue.value;
        feedThread = Thread.currentThread();
        trace = new TaggedHolder("VideoDecoder.softwareFeedThreadLoop");
        // Handed to runAndClear after every frame, carrying this thread and its generation.
        stopCheck = new ConditionalInvoker(owner, feedThread, feedGeneration, 2);
        try {
            while (owner.running
                    && owner.feedThread == feedThread
                    && owner.feedGeneration == feedGeneration) {
                EncodedFrame frame;
                try {
                    // The 200 ms timeout makes the while condition get rechecked even when the
                    // queue stays empty; a null result just loops.
                    frame = encodedQueue.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Interruption ends the loop, and the outer finally still stops the decoder.
                    break;
                }
                if (frame == null) continue;
                try {
                    try {
                        // A frame from an old generation, or one arriving after the feed lost
                        // ownership, is skipped; continue still passes through the finally, so the
                        // frame is released.
                        if (frame.generation != feedGeneration || !owner.running || owner.feedThread != feedThread) continue;
                        long timestampUs = frame.ptsUs;
                        long unscaledWidth = frame.unscaledWidth;
                        long unscaledHeight = frame.unscaledHeight;
                        // When attachSurface returns true, the timestamp, timer generation and
                        // unscaled size go into the table held by the timer's frame slot, if the
                        // slot holds one.
                        if (timing.attachSurface()) {
                            StateHolder slot = timing.frameSlot;
                            NcmTransferTable table = slot == null ? null : (NcmTransferTable) slot.mData;
                            if (table != null) {
                                table.put(timestampUs, timing.generation, unscaledWidth, unscaledHeight, 0);
                            }
                        }
                        // The result picks the path below: a positive value is published, a
                        // negative one is reported as an error, and zero only raises frameCounter.
                        int result = decoder.decode(frame.data, 0, frame.length, timestampUs, frame.keyFrame);
                        synchronized (owner.lock) {
                            // Only count the frame while this feed is still the active one.
                            if (owner.running
                                    && owner.feedThread == feedThread
                                    && owner.feedGeneration == feedGeneration) {
                                owner.frameCounter++;
                                if (result > 0) {
                                    feedThread.getClass();
                                    owner.publishDecoded(result, trace, feedThread, feedGeneration);
                                    // The size is published on the first positive output, and
                                    // again whenever the decoder's dimensions differ from
                                    // owner.outputSize. For example, a switch from 1280x720 to
                                    // 1920x1080 queues a new request with 1920x1080.
                                    if (decoder.getOutputWidth() > 0 && decoder.getOutputHeight() > 0
                                            && (!publishedSize
                                            || owner.outputSize.width != decoder.getOutputWidth()
                                            || owner.outputSize.height != decoder.getOutputHeight())) {
                                        owner.setOutputSize(decoder.getOutputWidth(), decoder.getOutputHeight());
                                        trace.addRunnable(owner.createRequest(owner.outputSize.width, owner.outputSize.height, feedThread, true));
                                        publishedSize = true;
                                    }
                                    // A rendered keyframe clears keyframeRequested and queues the
                                    // owner's keyframeRequest runnable.
                                    if (decoder.getKeyframeRendered()) {
                                        owner.keyframeRequested = false;
                                        trace.addRunnable(owner.keyframeRequest);
                                    }
                                } else if (result < 0) {
                                    // For example, a result of -11 is reported as
                                    // "software_video_error_-11".
                                    owner.reportError("software_video_error_" + result);
                                }
                            }
                        }
                        // The collected runnables run here, after owner.lock is released, with
                        // stopCheck passed in.
                        trace.runAndClear(stopCheck);
                    } catch (Exception e) {
                        // An exception is reported only while this thread is still the owner's
                        // running feed; the generation is not compared in this check.
                        synchronized (owner.lock) {
                            if (owner.running && owner.feedThread == feedThread) {
                                owner.reportError("software_video_output_exception");
                            }
                        }
                        Log4.error("Bundled video output failed", e);
                    }
                } finally {
                    // Runs for every polled frame, including skipped frames and frames whose
                    // handling threw.
                    owner.releaseFrame(frame);
                }
            }
        } finally {
            // The decoder is stopped however the loop ends, including by interruption or by losing
            // ownership.
            decoder.stop();
        }
    }
}
