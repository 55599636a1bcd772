/*
 * What the head unit advertised per media channel in its service discovery: the media codec type
 * of the channel (trackIndex, checked against a setup request's type) and the formats it offers,
 * in order, so a configuration index picks one. The StreamCache holds it for the session.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ChannelIndex {
    public final Map<Integer, Integer> trackIndex;
    public final Map<Integer, List<SessionMessage>> configurations;

    public ChannelIndex(Map<Integer, Integer> trackIndex, Map<Integer, List<SessionMessage>> configurations) {
        this.trackIndex = trackIndex;
        this.configurations = configurations;
    }
}
