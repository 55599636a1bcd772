/*
 * Video settings assumed where none is chosen: a 1280x720 stream, the preflight's fallback
 * resolution too.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VideoDefaults {
    public static final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolution =
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1280x720;

    private VideoDefaults() {
    }
}
