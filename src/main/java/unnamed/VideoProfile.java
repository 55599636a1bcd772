/*
 * Immutable video configuration that pairs a codec resolution and frame rate from the Control
 * protocol with width and height margins and a density. Equality, hashing and toString cover all
 * five fields.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VideoProfile {
    public final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution;
    public final int widthMargin;
    public final int heightMargin;
    public final int density;
    public final Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType frameRate;

    public VideoProfile(
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution,
            int widthMargin,
            int heightMargin,
            int density,
            Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType frameRate) {
        this.resolution = resolution;
        this.widthMargin = widthMargin;
        this.heightMargin = heightMargin;
        this.density = density;
        this.frameRate = frameRate;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoProfile)) return false;

        VideoProfile profile = (VideoProfile) other;
        // Resolution and frame rate are enums, so comparing by identity is enough.
        if (resolution != profile.resolution) return false;
        if (widthMargin != profile.widthMargin) return false;
        if (heightMargin != profile.heightMargin) return false;
        if (density != profile.density) return false;
        if (frameRate != profile.frameRate) return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        // Enum hashCode is identity-based, so this hash differs between processes and must not be
        // persisted; a null resolution or frameRate throws NullPointerException here.
        int result = resolution.hashCode();
        result = 31 * result + widthMargin;
        result = 31 * result + heightMargin;
        result = 31 * result + density;
        result = 31 * result + frameRate.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // The label reads Profile, not VideoProfile, so logs show that prefix.
        return "Profile(resolution=" + resolution + ", widthMargin=" + widthMargin + ", heightMargin=" + heightMargin
                + ", density=" + density + ", frameRate=" + frameRate + ")";
    }
}
