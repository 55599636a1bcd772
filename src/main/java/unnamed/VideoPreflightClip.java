/*
 * Describes the fixed set of bundled raw video streams used for a decoder preflight. Each instance
 * pairs an id, a raw resource handle, a codec and the frame size. Four constants cover H.264 at
 * three sizes plus H.265 at 1080p, and ALL_CLIPS gathers them. Equality, hashing and printing are
 * by value over all five fields.
 */
package unnamed;

import com.welt.openheadunit.R;

import java.util.List;

/**
 * Bundled raw H.264/H.265 test clips used for a video decoder preflight.
 */
public final class VideoPreflightClip {
    public final String clipId;
    public final int rawResource;
    public final VideoCodec2 codec;
    public final int width;
    public final int height;

    public VideoPreflightClip(String clipId, int rawResource, VideoCodec2 codec, int width, int height) {
        this.clipId = clipId;
        this.rawResource = rawResource;
        this.codec = codec;
        this.width = width;
        this.height = height;
    }


    /**
     * Only codec and height go into the label, so H264_480P yields the codec's shortName followed
     * by " 480p", even though its width is 800.
     */
    public final String getLabel() {
        return codec.shortName + " " + height + "p";
    }

    public static final VideoPreflightClip H264_480P = new VideoPreflightClip(
            "h264-480p",
            R.raw.preflight_h264_480p,
            VideoCodec2.H264,
            800,
            480);

    public static final VideoPreflightClip H264_720P = new VideoPreflightClip(
            "h264-720p",
            R.raw.preflight_h264_720p,
            VideoCodec2.H264,
            1280,
            720);

    public static final VideoPreflightClip H264_1080P = new VideoPreflightClip(
            "h264-1080p",
            R.raw.preflight_h264_1080p,
            VideoCodec2.H264,
            1920,
            1080);

    public static final VideoPreflightClip H265_1080P = new VideoPreflightClip(
            "h265-1080p",
            R.raw.preflight_h265_1080p,
            VideoCodec2.H265,
            1920,
            1080);

    /**
     * Order is fixed: H.264 at 480p, 720p and 1080p, then H.265 at 1080p.
     */
    public static final List<VideoPreflightClip> ALL_CLIPS = ListFactory.listOf(new VideoPreflightClip[]{
            H264_480P,
            H264_720P,
            H264_1080P,
            H265_1080P});

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof VideoPreflightClip) {
            VideoPreflightClip other = (VideoPreflightClip) o;
            // The codec is compared by reference, while clipId uses equals.
            if (clipId.equals(other.clipId) && rawResource == other.rawResource && codec == other.codec
                    && width == other.width && height == other.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with multiplier 31 in the order clipId, rawResource, codec, width,
        // height. The trailing 150 and 30 are identical for every clip, so they shift the hash but
        // never tell two clips apart.
        int result = (clipId.hashCode() * 31 + rawResource) * 31;
        // every clip has a fixed frame count of 150 at 30 fps
        return ((((codec.hashCode() + result) * 31 + width) * 31 + height) * 31 + 150) * 31 + 30;
    }

    @Override
    public final String toString() {
        return new StringBuilder("VideoPreflightClip(id=").append(clipId).append(", rawResource=").append(rawResource)
                .append(", codec=").append(codec).append(", width=").append(width).append(", height=").append(height)
                .append(", frameCount=150, fps=30)").toString();
    }
}
