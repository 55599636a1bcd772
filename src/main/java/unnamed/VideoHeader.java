/*
 * The first words of a CarPlay box video frame: picture width, height and the flags whose bits
 * give the codec and the keyframe mark.
 */
package unnamed;

public final class VideoHeader {
    public final int width;
    public final int height;
    public final int flags;

    public VideoHeader(int width, int height, int flags) {
        this.width = width;
        this.height = height;
        this.flags = flags;
    }
}
