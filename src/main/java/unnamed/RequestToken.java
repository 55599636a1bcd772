/*
 * One playback focus request of an AudioPlaybackListener: made when a stream starts playing while
 * nothing is granted yet, stamped with the elapsed-realtime clock. The grant task that carries it
 * only acts while the tracker still holds this very token, and a token left waiting 500 ms lets
 * the stream render anyway.
 */
package unnamed;

public final class RequestToken {
    public final long timestamp;

    public RequestToken(long timestamp) {
        this.timestamp = timestamp;
    }
}
