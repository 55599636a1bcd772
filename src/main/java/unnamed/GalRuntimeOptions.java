/*
 * Immutable holder for five runtime options, with field-by-field equals, hashCode and toString.
 * Every field except invalidFields may be null. The no-argument constructor leaves all of them
 * null except invalidFields, which gets an empty list.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.List;

public final class GalRuntimeOptions {
    public final Long     audioBufferLimitMs;
    public final Long     statisticsIntervalMs;
    public final VideoTimingRange videoTiming;
    public final List invalidFields;
    public final AvSyncConfig  avSync;

    public GalRuntimeOptions(Long audioBufferLimitMs, Long statisticsIntervalMs,
                             VideoTimingRange videoTiming, List invalidFields,
                             AvSyncConfig avSync) {
        this.audioBufferLimitMs = audioBufferLimitMs;
        this.statisticsIntervalMs = statisticsIntervalMs;
        this.videoTiming = videoTiming;
        this.invalidFields = invalidFields;
        this.avSync = avSync;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalRuntimeOptions)) return false;
        GalRuntimeOptions o2 = (GalRuntimeOptions) o;
        // Each field is compared through AaConnectionUtils.equalsNullSafe in declaration order.
        // The first mismatch returns false.
        if (!java.util.Objects.equals(audioBufferLimitMs, o2.audioBufferLimitMs)) return false;
        if (!java.util.Objects.equals(statisticsIntervalMs, o2.statisticsIntervalMs)) return false;
        if (!java.util.Objects.equals(videoTiming, o2.videoTiming)) return false;
        if (!java.util.Objects.equals(invalidFields, o2.invalidFields)) return false;
        if (!java.util.Objects.equals(avSync, o2.avSync)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Null fields contribute 0. Each step multiplies by 31 before adding the next field's
        // hash, so field order affects the result.
        int result = audioBufferLimitMs == null ? 0 : audioBufferLimitMs.hashCode();
        result = result * 31 + (statisticsIntervalMs == null ? 0 : statisticsIntervalMs.hashCode());
        result = result * 31 + (videoTiming == null ? 0 : videoTiming.hashCode());
        // invalidFields is dereferenced without a null check, so hashCode requires it to be
        // non-null.
        result = result * 31 + invalidFields.hashCode();
        result = result * 31 + (avSync == null ? 0 : avSync.hashCode());
        return result;
    }

    public GalRuntimeOptions() {
        // An empty list is passed as invalidFields, which keeps hashCode working for default instances.
        this(null, null, null, CollectionsKt.emptyList(), null);
    }

    @Override
    public final String toString() {
        return "GalRuntimeOptions(audioBufferLimitMs=" + audioBufferLimitMs + ", statisticsIntervalMs=" + statisticsIntervalMs + ", videoTiming=" + videoTiming + ", invalidFields=" + invalidFields + ", avSync=" + avSync + ")";
    }
}
