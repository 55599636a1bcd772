/*
 * Snapshot of one codec session taken by the feed thread under the decoder lock: the thread, the
 * codec and its input buffers, the time base, frame timing, the frame queue, the generation and
 * the decoder's listener. The feed loop works against it while it stays the decoder's current one.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public final class FeedSession {
    public final Thread thread;
    public final MediaCodec codec;
    public final ByteBuffer[] inputBuffers;
    public final long baseTimeUs;
    /** The timer pacing this session's output, when one does. */
    public final Object frameTiming;
    public final ArrayBlockingQueue<EncodedFrame> queue;
    public final long generation;
    public final Runnable listener;

    public FeedSession(Thread thread, MediaCodec codec, ByteBuffer[] inputBuffers, long baseTimeUs, Object frameTiming,
                       ArrayBlockingQueue<EncodedFrame> queue, long generation, Runnable listener) {
        this.thread = thread;
        this.codec = codec;
        this.inputBuffers = inputBuffers;
        this.baseTimeUs = baseTimeUs;
        this.frameTiming = frameTiming;
        this.queue = queue;
        this.generation = generation;
        this.listener = listener;
    }
}
