/*
 * Keeps two dispatch callbacks and a scheduler fixed at construction, plus a mutable playback
 * status that starts as the protobuf default instance rather than null.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;

public final class MediaPlaybackHolder {
    public final DispatchCallback2 first;
    public final DispatchCallback2 second;
    public final DelayedActionScheduler source;
    public MediaPlayback.MediaPlaybackStatus status;

    public MediaPlaybackHolder(DispatchCallback2 first, DispatchCallback2 second, DelayedActionScheduler source) {
        this.first = first;
        this.second = second;
        this.source = source;
        this.status = MediaPlayback.MediaPlaybackStatus.getDefaultInstance();
    }
}
