/*
 * What ProjectionHealthStore reads for the projection health check: the recorded sessions and
 * their count, the video option last dismissed and when, and the codec, renderer, resolution and
 * dpi now set, beside the resolution that suits this screen.
 */
package unnamed;

import java.util.List;

public final class ProjectionHealthSnapshot {
    public final List sessions;
    public final int sessionCount;
    public final VideoOption dismissedAction;
    public final int dismissedAt;
    public final String videoCodec;
    public final RendererType rendererType;
    public final VideoResolution resolution;
    public final int dpi;
    public final VideoResolution deviceResolution;

    public ProjectionHealthSnapshot(List sessions, int sessionCount, VideoOption dismissedAction, int dismissedAt, String videoCodec,
            RendererType rendererType, VideoResolution resolution, int dpi, VideoResolution deviceResolution) {
        this.sessions = sessions;
        this.sessionCount = sessionCount;
        this.dismissedAction = dismissedAction;
        this.dismissedAt = dismissedAt;
        this.videoCodec = videoCodec;
        this.rendererType = rendererType;
        this.resolution = resolution;
        this.dpi = dpi;
        this.deviceResolution = deviceResolution;
    }
}
