/*
 * The figures of one finished projection session that ProjectionHealthStore keeps: when it ended,
 * the codec, renderer and resolution used, the frame limit, whether the codec or the surface had
 * to fall back, renderer recoveries and the frame counts. NetworkPayloadCodec writes and reads it
 * as one '|'-separated line.
 */
package unnamed;

public final class ProjectionSessionSummary {
    public final long endedAtMs;
    public final String codec;
    public final RendererType viewMode;
    public final int resolutionId;
    public final int fpsLimit;
    public final boolean codecFallback;
    public final int rendererRecoveries;
    public final boolean forcedSurface;
    public final long framesFed;
    public final long framesDropped;
    public final long framesSkipped;
    public final long framesRendered;

    public ProjectionSessionSummary(long endedAtMs, String codec, RendererType viewMode, int resolutionId, int fpsLimit,
                                    boolean codecFallback, int rendererRecoveries, boolean forcedSurface, long framesFed,
                                    long framesDropped, long framesSkipped, long framesRendered) {
        this.endedAtMs = endedAtMs;
        this.codec = codec;
        this.viewMode = viewMode;
        this.resolutionId = resolutionId;
        this.fpsLimit = fpsLimit;
        this.codecFallback = codecFallback;
        this.rendererRecoveries = rendererRecoveries;
        this.forcedSurface = forcedSurface;
        this.framesFed = framesFed;
        this.framesDropped = framesDropped;
        this.framesSkipped = framesSkipped;
        this.framesRendered = framesRendered;
    }
}
