/*
 * Holder pairing one encoded frame's bytes with flags for key frames and codec configuration data,
 * and the place in the decoder's queue: used length, timestamp, codec flags, queue time, the
 * decoder generation it was queued for and the stream's size at that time.
 */
package unnamed;

public final class EncodedFrame {

    public final byte[] data;

    public final boolean keyFrame;

    public final boolean isConfig;

    public int length;

    public long ptsUs;

    public int flags;

    public long enqueuedAt;

    public long generation;

    public int unscaledWidth;

    public int unscaledHeight;

    public EncodedFrame(byte[] data, boolean keyFrame, boolean isConfig) {
        this.data = data;
        this.keyFrame = keyFrame;
        this.isConfig = isConfig;
        this.length = data.length;
        // MediaCodec.BUFFER_FLAG_CODEC_CONFIG
        this.flags = isConfig ? 2 : 0;
    }
}
