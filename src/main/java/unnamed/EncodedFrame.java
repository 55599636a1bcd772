/*
 * Holder pairing one encoded frame's bytes with flags for key frames and codec configuration data.
 */
package unnamed;

public final class EncodedFrame {

    public final byte[] data;

    public final boolean keyFrame;

    public final boolean isConfig;

    public EncodedFrame(byte[] data, boolean keyFrame, boolean isConfig) {
        this.data = data;
        this.keyFrame = keyFrame;
        this.isConfig = isConfig;
    }
}
