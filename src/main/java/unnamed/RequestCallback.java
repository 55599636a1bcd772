/*
 * A stream's pending playback in a RequestTracker: the audio stream id and the start guard of the
 * channel that reported playing. It stays in the tracker until that channel is replaced or
 * retired.
 */
package unnamed;

public final class RequestCallback {
    public final int audioStream;
    public final Object guard;

    public RequestCallback(int audioStream, Object guard) {
        this.audioStream = audioStream;
        this.guard = guard;
    }
}
