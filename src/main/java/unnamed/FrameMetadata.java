/*
 * One encoded video unit on its way to the video decoder (CompositeAction kind 5): its bytes and
 * the codec they are in.
 */
package unnamed;

public final class FrameMetadata {
    public final byte[] data;
    public final VideoCodec2 codec;

    public FrameMetadata(byte[] data, VideoCodec2 codec) {
        this.data = data;
        this.codec = codec;
    }
}
