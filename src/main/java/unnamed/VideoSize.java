/*
 * Immutable width and height pair with value equality, a combined hash and a readable string.
 */
package unnamed;

public final class VideoSize {
    public final int height;
    public final int width;

    /**
     * Width comes first, then height.
     */
    public VideoSize(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSize)) {
            return false;
        }
        VideoSize videoSize = (VideoSize) obj;
        if (this.width == videoSize.width && this.height == videoSize.height) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: 1920 by 1080 hashes to 1920*31+1080 = 60600.
        return (this.width * 31) + this.height;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VideoSize(width=");
        sb.append(this.width);
        sb.append(", height=");
        // Gives for example "VideoSize(width=1920, height=1080)".
        return sb.append(this.height).append(')').toString();
    }
}
