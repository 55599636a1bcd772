/*
 * Identifies one feed of the video decoder: the decoder session it belongs to and the feed
 * generation its frames were queued for. A feed loop or check made for it stops counting once
 * either has moved on.
 */
package unnamed;

public final class FeedSource {
    public final long sessionId;
    public final long generation;

    public FeedSource(long sessionId, long generation) {
        this.sessionId = sessionId;
        this.generation = generation;
    }
}
