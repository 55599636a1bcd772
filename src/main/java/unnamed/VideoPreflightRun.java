/*
 * Immutable value holding a video preflight recommendation, a backend list and a static view mode.
 * Equality is value-based, so two runs with the same contents compare equal and hash alike.
 */
package unnamed;

import java.util.List;

public final class VideoPreflightRun {
    public final VideoPreflightRecommendation recommendation;
    public final List backends;
    public final RendererType staticViewMode;

    public VideoPreflightRun(VideoPreflightRecommendation videoPreflightRecommendation, List list, RendererType rendererType) {
        this.recommendation = videoPreflightRecommendation;
        this.backends = list;
        this.staticViewMode = rendererType;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VideoPreflightRun)) return false;
        VideoPreflightRun videoPreflightRun = (VideoPreflightRun) obj;
        // The recommendation and list are compared with equals, but the view mode with ==, by
        // reference.
        return this.recommendation.equals(videoPreflightRun.recommendation) && this.backends.equals(videoPreflightRun.backends) && this.staticViewMode == videoPreflightRun.staticViewMode;
    }

    public final int hashCode() {
        // Fields are combined with the usual multiply-by-31 scheme, and all three must be
        // non-null.
        return this.staticViewMode.hashCode() + ((this.backends.hashCode() + (this.recommendation.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "VideoPreflightRun(recommendation=" + this.recommendation + ", backends=" + this.backends + ", staticViewMode=" + this.staticViewMode + ")";
    }
}
