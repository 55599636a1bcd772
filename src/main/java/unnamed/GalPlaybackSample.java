/*
 * Immutable value holding an owner and four optional playback counters, compared field by field
 * with nulls treated as equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class GalPlaybackSample {
    public final Object owner;
    public final Long audioQueueUs;
    public final Long audioOverflows;
    public final Long audioUnderruns;
    public final Long videoFrames;

    // Each set bit in flags replaces the matching Long argument with null.
    public GalPlaybackSample(Object owner, Long audioQueueUs, Long audioOverflows, Long audioUnderruns, Long videoFrames,
                             int flags) {
        // Bit 2 clears audioQueueUs, 4 clears audioOverflows, 8 clears audioUnderruns and 16
        // clears videoFrames; bit 1 is not read. Example: flags 6 keeps only audioUnderruns and
        // videoFrames.
        Long queue = (flags & 2) != 0 ? null : audioQueueUs;
        Long overflows = (flags & 4) != 0 ? null : audioOverflows;
        Long underruns = (flags & 8) != 0 ? null : audioUnderruns;
        Long frames = (flags & 16) != 0 ? null : videoFrames;
        this.owner = owner;
        this.audioQueueUs = queue;
        this.audioOverflows = overflows;
        this.audioUnderruns = underruns;
        this.videoFrames = frames;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GalPlaybackSample)) {
            return false;
        }
        GalPlaybackSample sample = (GalPlaybackSample) other;
        // Every field goes through Equality.areEqual, so two null counters compare equal.
        return Intrinsics.areEqual(this.owner, sample.owner) && Intrinsics.areEqual(this.audioQueueUs, sample.audioQueueUs) && Intrinsics.areEqual(this.audioOverflows, sample.audioOverflows) && Intrinsics.areEqual(this.audioUnderruns, sample.audioUnderruns) && Intrinsics.areEqual(this.videoFrames, sample.videoFrames);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination, where a null counter contributes 0. owner is
        // dereferenced directly, so hashCode needs a non-null owner, while equals accepts a null
        // one.
        int result = this.owner.hashCode() * 31;
        Long queue = this.audioQueueUs;
        result = (result + (queue == null ? 0 : queue.hashCode())) * 31;
        Long overflows = this.audioOverflows;
        result = (result + (overflows == null ? 0 : overflows.hashCode())) * 31;
        Long underruns = this.audioUnderruns;
        result = (result + (underruns == null ? 0 : underruns.hashCode())) * 31;
        Long frames = this.videoFrames;
        return result + (frames != null ? frames.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "GalPlaybackSample(owner=" + this.owner + ", audioQueueUs=" + this.audioQueueUs + ", audioOverflows=" + this.audioOverflows + ", audioUnderruns=" + this.audioUnderruns + ", videoFrames=" + this.videoFrames + ")";
    }
}
