/*
 * One audio session of the AudioDecoder: the playback callbacks it reports to and whether it was
 * closed. Calls that carry a Decoder other than the current, open one are dropped.
 */
package unnamed;

public final class Decoder {
    public final PlaybackCallbacks playbackCallbacks;
    public volatile boolean closed;

    public Decoder(PlaybackCallbacks playbackCallbacks) {
        this.playbackCallbacks = playbackCallbacks;
    }
}
