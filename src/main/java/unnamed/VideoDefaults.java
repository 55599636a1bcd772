/*
 * Video settings used when the user has not chosen any: the 1280x720 stream resolution that every
 * phone supports.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VideoDefaults {
    public static final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolution =
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1280x720;

    private VideoDefaults() {
    }
}
