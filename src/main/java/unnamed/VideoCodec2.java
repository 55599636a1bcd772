/*
 * Video codecs with a numeric id, a MIME type, and long and short display names: H264 is id 1,
 * H265 is id 2.
 */
package unnamed;

public enum VideoCodec2 {
    H264(1, "video/avc", "H.264/AVC", "H.264"),
    H265(2, "video/hevc", "H.265/HEVC", "H.265");

    public final String mimeType;
    public final String fullName;
    public final String shortName;
    public final int id;

    VideoCodec2(int id, String mimeType, String fullName, String shortName) {
        this.mimeType = mimeType;
        this.fullName = fullName;
        this.shortName = shortName;
        this.id = id;
    }
}
