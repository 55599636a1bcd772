/*
 * Holds per-track sessions in an insertion-ordered map, along with optional params and a listener
 * registry, and answers lookups keyed by track index. Every method is synchronized on the
 * instance, so reads and the reset rewrite never interleave across threads.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

public final class StreamCache implements SocketSessionRegistry {

    public final LinkedHashMap entries = new LinkedHashMap();
    public long timestamp;
    public OptionsGate optionsGate;
    public ChannelIndex index;

    /**
     * Returns true only when the track has a stored entry marked active and params exist and
     * report that track as enabled; any missing piece yields false.
     */
    public final synchronized boolean isActive(int i) {
        boolean z;
        MediaSession2 entry = (MediaSession2) this.entries.get(i);
        if (entry != null && entry.active) {
            OptionsGate actionParams = this.optionsGate;
            if (actionParams != null && actionParams.forChannel(i).supportsOptions) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    public final synchronized Integer getTrackIndex(int trackIdx) {
        ChannelIndex cached = this.index;
        return cached != null ? cached.trackIndex.get(Integer.valueOf(trackIdx)) : null;
    }

    public final synchronized MediaSession2 getEntry(int trackIdx) {
        return (MediaSession2) this.entries.get(trackIdx);
    }

    /** The session of a channel, as the video threads look it up. */
    @Override
    public final Object get(int trackIdx) {
        return getEntry(trackIdx);
    }

    public final synchronized SessionMessage getItem(int trackIdx, int itemIdx) {
        ChannelIndex cached = this.index;
        if (cached != null) {
            List list = (List) cached.configurations.get(trackIdx);
            if (list != null) {
                // A missing registry or a missing list for the track returns null before this
                // point; otherwise the item lookup is delegated to Kotlin's getOrNull.
                return (SessionMessage) kotlin.collections.CollectionsKt.getOrNull(list, itemIdx);
            }
        }
        return null;
    }

    public final synchronized void reset(int trackIdx) {
        MediaSession2 session = (MediaSession2) this.entries.get(trackIdx);
        if (session != null) {
            // Replaces the entry with the copy from MediaSession2.copy given null and 207; tracks
            // with no entry are left absent rather than created.
            this.entries.put(trackIdx, MediaSession2.copy(session, null, 207));
        }
    }
}
