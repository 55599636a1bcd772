/*
 * Pixel formats of raw video frames, with the bytes each pixel takes; HeadUnitUtils.rowStride
 * widens a row so that its byte count is a multiple of 4.
 */
package unnamed;

public enum FrameFormat {
    YUV422(2);

    public final int bytesPerPixel;

    FrameFormat(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }
}
