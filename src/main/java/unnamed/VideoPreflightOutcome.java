/*
 * Immutable value pairing a renderer type with a list of clips.
 */
package unnamed;

import java.util.List;

public final class VideoPreflightOutcome {

    public final RendererType viewMode;
    public final List<ClipResult> clips;

    public VideoPreflightOutcome(RendererType viewMode, List<ClipResult> clips) {
        // Null arguments fail here through getClass, so both fields are never null.
        viewMode.getClass();
        clips.getClass();
        this.viewMode = viewMode;
        this.clips = clips;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoPreflightOutcome)) {
            return false;
        }
        VideoPreflightOutcome videoPreflightOutcome = (VideoPreflightOutcome) obj;
        // viewMode is compared by reference and clips by value.
        return this.viewMode == videoPreflightOutcome.viewMode && java.util.Objects.equals(this.clips, videoPreflightOutcome.clips);
    }

    @Override
    public final int hashCode() {
        return this.clips.hashCode() + (this.viewMode.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The printed name differs from the class name.
        return "VideoPreflightBackendOutcome(viewMode=" + this.viewMode + ", clips=" + this.clips + ")";
    }
}
