/*
 * Picks the codec to request for the video stream from a preference string, the negotiated
 * resolution and four capability flags. It returns H.265 only in the cases below and otherwise
 * H.264 baseline.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Media;

public abstract class VideoCodecSelector {
    public static Media.MediaCodecType selectCodec(String codecPref, Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution, boolean hasH265Decoder, boolean isH265Profile, boolean hasGreenBar, boolean hasCrop) {
        boolean preferH265;
        // preferH265 needs all three: the "H.265" preference, a decoder and a matching profile.
        if (codecPref.equals("H.265") && hasH265Decoder && isH265Profile) {
            preferH265 = true;
        } else {
            preferH265 = false;
        }

        // hasCrop alone allows H.265 at the 2560x1440 and 1440x2560 sizes, whatever the
        // preference.
        boolean isH265Allowed = hasCrop || preferH265;

        if ((resolution == Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._2560x1440 || resolution == Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1440x2560) && isH265Allowed) {
            return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H265;
        }

        if (codecPref.equals("H.265")) {
            // Under the "H.265" preference, hasGreenBar selects H.265 even when no decoder or
            // profile backs it.
            if (hasGreenBar || preferH265) {
                return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H265;
            }
            return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP;
        }

        // Any preference string other than "H.265" or "Auto" falls through to H.264.
        if (codecPref.equals("Auto")) {
            if (resolution == Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._3840x2160 && hasCrop) {
                return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H265;
            }
            return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP;
        }

        return Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP;
    }
}
