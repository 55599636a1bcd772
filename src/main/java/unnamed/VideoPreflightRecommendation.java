/*
 * Immutable value holder. Equality compares codec, resolution and view mode by identity, notes by
 * Set.equals, and the verified flag by value.
 */
package unnamed;

import java.util.Set;

/**
 * Video settings recommended by a preflight check, with notes and whether they were verified.
 */
public final class VideoPreflightRecommendation {
    public final VideoCodec2 codec;
    public final RendererType viewMode;
    public final Set notes;
    public final VideoResolution resolution;
    public final boolean verified;

    /**
     * Parameters come in codec, resolution, viewMode order, which differs from the order the
     * fields are declared in.
     */
    public VideoPreflightRecommendation(VideoCodec2 codec, VideoResolution resolution, RendererType viewMode, Set notes, boolean verified) {
        this.codec = codec;
        this.resolution = resolution;
        this.viewMode = viewMode;
        this.notes = notes;
        this.verified = verified;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof VideoPreflightRecommendation) && this.codec == ((VideoPreflightRecommendation) other).codec && this.resolution == ((VideoPreflightRecommendation) other).resolution && this.viewMode == ((VideoPreflightRecommendation) other).viewMode && this.notes.equals(((VideoPreflightRecommendation) other).notes) && this.verified == ((VideoPreflightRecommendation) other).verified;
    }

    @Override
    public final int hashCode() {
        // Combines the five fields with multiplier 31, where 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false. Every reference field must be non-null for
        // this to return.
        return (((((((this.codec.hashCode() * 31) + this.resolution.hashCode()) * 31) + this.viewMode.hashCode()) * 31) + this.notes.hashCode()) * 31) + (this.verified ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Output reads like VideoPreflightRecommendation(codec=..., resolution=..., viewMode=...,
        // notes=[...], verified=true).
        return new StringBuilder("VideoPreflightRecommendation(codec=").append(this.codec).append(", resolution=")
                .append(this.resolution).append(", viewMode=").append(this.viewMode).append(", notes=").append(this.notes).append(", verified=").append(this.verified).append(')').toString();
    }
}
