/*
 * A free input buffer announced by an asynchronous codec: the codec and the buffer index, which
 * only means something for the codec that issued it.
 */
package unnamed;

import android.media.MediaCodec;

public final class InputBufferSlot {
    public final MediaCodec codec;
    public final int index;

    public InputBufferSlot(MediaCodec codec, int index) {
        this.codec = codec;
        this.index = index;
    }
}
