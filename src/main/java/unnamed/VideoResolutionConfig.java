/*
 * Immutable value holder pairing a video codec resolution type with its pixel width and height, so
 * the three travel together as one entry.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VideoResolutionConfig {
    public final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecType;
    public final int width;
    public final int height;

    public VideoResolutionConfig(Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecType, int width, int height) {
        this.codecType = codecType;
        this.width = width;
        this.height = height;
    }
}
