/*
 * What the box session's reducer returns for one input: the next state and the effects the session
 * then carries out in order (frames to write, microphone switches, log lines, the end).
 */
package unnamed;

import java.util.List;

public final class StreamTransition {
    public final StreamState state;
    public final List events;

    public StreamTransition(StreamState state, List events) {
        this.state = state;
        this.events = events;
    }
}
