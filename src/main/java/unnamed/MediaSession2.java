/*
 * Immutable description of one media session: its ids, format, flags, options, and a generation
 * number with an optional previous one. The constructor also computes derivedConfig from active
 * and options. deriveConfig validates each option, clamps or defaults out-of-range durations, and
 * records the names of rejected fields. equals and hashCode cover every stored field except
 * derivedConfig, which follows from active and options anyway.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import com.evtavan.openheadunit.aap.protocol.proto.Media;

public final class MediaSession2 {
    public final int sessionId;
    public final int configurationIndex;
    public final SessionMessage format;
    public final boolean ackless;
    public final boolean active;
    public final Media.MediaOptions options;
    public final long generation;
    public final Long previousGeneration;

    public final GalRuntimeOptions derivedConfig;

    public MediaSession2(int sessionId, int configurationIndex, SessionMessage format, boolean ackless, boolean active, Media.MediaOptions options, long generation, Long previousGeneration) {
        this.sessionId = sessionId;
        this.configurationIndex = configurationIndex;
        this.format = format;
        this.ackless = ackless;
        this.active = active;
        this.options = options;
        this.generation = generation;
        this.previousGeneration = previousGeneration;
        derivedConfig = deriveConfig(active, options);
    }

    public static MediaSession2 copy(MediaSession2 old, Media.MediaOptions newOptions, int flags) {
        int sessionId = old.sessionId;
        int config = old.configurationIndex;
        SessionMessage format = old.format;
        boolean ackless = old.ackless;
        // Bit 16 of flags keeps the old active value; without it the copy is inactive. Example:
        // flags 16 keeps active true, while flags 0 yields false and so a default derived config.
        boolean active = (flags & 16) != 0 ? old.active : false;
        long generation = old.generation;
        // Generation and previous generation carry over unchanged. Only the options, and possibly
        // active, differ from the old session.
        Long previous = old.previousGeneration;
        return new MediaSession2(sessionId, config, format, ackless, active, newOptions, generation, previous);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaSession2)) return false;
        MediaSession2 session = (MediaSession2) other;
        if (sessionId != session.sessionId) return false;
        if (configurationIndex != session.configurationIndex) return false;
        if (!format.equals(session.format)) return false;
        if (ackless != session.ackless) return false;
        if (active != session.active) return false;
        // options and previousGeneration may be null; format may not.
        if (!ObjectsUtil.areEqual(options, session.options)) return false;
        return generation == session.generation && ObjectsUtil.areEqual(previousGeneration, session.previousGeneration);
    }

    @Override
    public int hashCode() {
        int result = sessionId;
        result = 31 * result + configurationIndex;
        result = 31 * result + format.hashCode();
        result = 31 * result + (ackless ? 1231 : 1237);
        result = 31 * result + (active ? 1231 : 1237);
        result = 31 * result + (options == null ? 0 : options.hashCode());
        result = 31 * result + Long.hashCode(generation);
        result = 31 * result + (previousGeneration != null ? previousGeneration.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Session(id=" + sessionId + ", configurationIndex=" + configurationIndex + ", format=" + format + ", ackless=" + ackless + ", active=" + active + ", options=" + options + ", generation=" + generation + ", previousGeneration=" + previousGeneration + ")";
    }

    private static GalRuntimeOptions deriveConfig(boolean active, Media.MediaOptions opts) {
        // An inactive session or missing options gives a default configuration, and no validation
        // takes place.
        if (!active) return new GalRuntimeOptions();
        if (opts == null) return new GalRuntimeOptions();

        // Collects the names of fields that failed validation. Duplicates are removed at the end.
        java.util.ArrayList<String> invalid = new java.util.ArrayList<>();
        Number audioLimitNanos = DurationNanos.durationToNanos(invalid, "audio_buffer_limit", opts.hasAudioBufferLimit(), opts.getAudioBufferLimit());
        if (audioLimitNanos != null) {
            long nanos = audioLimitNanos.longValue();
            // The audio limit must be positive and at most 1.5 seconds in nanoseconds; any other
            // value is dropped.
            if (nanos <= 0L || nanos > 1_500_000_000L) {
                audioLimitNanos = null;
            }
        }
        // A field that was present but ended up null is reported once, whether it failed
        // conversion or failed the range check.
        if (opts.hasAudioBufferLimit() && audioLimitNanos == null) {
            if (!invalid.contains("audio_buffer_limit")) invalid.add("audio_buffer_limit");
        }

        // The interval is converted even when stats are disabled, and the converter receives the
        // invalid list either way.
        Long statsIntervalNanos = DurationNanos.durationToNanos(invalid, "media_stats_report_interval", opts.hasMediaStatsReportInterval(), opts.getMediaStatsReportInterval());
        Long mediaStatsInterval = null;
        if (opts.getEnableMediaStats()) {
            if (!opts.hasMediaStatsReportInterval()) {
                // Stats enabled with no interval gives 5000 ms.
                mediaStatsInterval = 5000L;
            } else {
                Long nanos = statsIntervalNanos;
                if (nanos != null && nanos > 0L) {
                    // Nanoseconds become whole milliseconds, clamped to the range 250 to 60000.
                    // Example: 100_000_000 ns is 100 ms, which is raised to 250, and 90 s becomes
                    // 60000.
                    long ms = Math.max(nanos / 1_000_000L, 250L);
                    mediaStatsInterval = Math.min(ms, 60_000L);
                } else if (!invalid.contains("media_stats_report_interval")) {
                    invalid.add("media_stats_report_interval");
                }
            }
        }

        Long tcMin = DurationNanos.durationToNanos(invalid, "video_timing_controller_min_delay", opts.hasVideoTimingControllerMinDelay(), opts.getVideoTimingControllerMinDelay());
        Long tcMax = DurationNanos.durationToNanos(invalid, "video_timing_controller_max_delay", opts.hasVideoTimingControllerMaxDelay(), opts.getVideoTimingControllerMaxDelay());
        VideoTimingRange videoTiming = null;
        if (opts.getEnableVideoTimingController()) {
            // Both delays must exist with 0 <= min <= max <= 250 ms. Otherwise no range is set and
            // video_timing_range is reported.
            if (tcMin != null && tcMax != null && tcMin >= 0 && tcMax >= tcMin && tcMax <= 250_000_000L) {
                videoTiming = new VideoTimingRange(tcMin, tcMax);
            } else {
                invalid.add("video_timing_range");
            }
        }

        // These five values always resolve to a long through nanosOrFallback with per-field
        // constants, even when AV sync is disabled. The invalid list is passed each time.
        long maxLag = DurationNanos.nanosOrFallback(invalid, "max_lag_tolerance", opts.hasMaxLagTolerance(), opts.getMaxLagTolerance(), 100_000_000L, 0L, 500_000_000L);
        long syncInterval = DurationNanos.nanosOrFallback(invalid, "sync_interval", opts.hasSyncInterval(), opts.getSyncInterval(), 100_000_000L, 1_000_000L, 5_000_000_000L);
        long maxAudioDelay = DurationNanos.nanosOrFallback(invalid, "max_audio_delay_allowed", opts.hasMaxAudioDelayAllowed(), opts.getMaxAudioDelayAllowed(), 100_000_000L, 0L, 500_000_000L);
        long maxVideoDelay = DurationNanos.nanosOrFallback(invalid, "max_video_delay_allowed", opts.hasMaxVideoDelayAllowed(), opts.getMaxVideoDelayAllowed(), 100_000_000L, 0L, 500_000_000L);
        long syncOffset = DurationNanos.nanosOrFallback(invalid, "sync_offset_override", opts.hasSyncOffsetOverride(), opts.getSyncOffsetOverride(), 0L, -500_000_000L, 500_000_000L);

        // The weight is read as an unsigned 32-bit value. A negative int such as -1 becomes
        // 4294967295, fails the 1000 limit and falls back to 3.
        long avgLagWeight = 0xffffffffL & (long) opts.getAverageLagWeight();
        if (opts.hasAverageLagWeight()) {
            if (avgLagWeight > 1000L) {
                invalid.add("average_lag_weight");
                avgLagWeight = 3L;
            }
        } else {
            // An absent weight defaults to 3.
            avgLagWeight = 3L;
        }

        AvSyncConfig avSyncConfig = null;
        if (opts.getEnableAvSync()) {
            avSyncConfig = new AvSyncConfig(maxLag, syncInterval, maxAudioDelay, maxVideoDelay, avgLagWeight, syncOffset);
        }

        Long audioBufferLimitMs = null;
        if (audioLimitNanos != null) {
            // Converts to whole milliseconds with a floor of 1, so 500_000 ns gives 1 rather than
            // 0.
            audioBufferLimitMs = Math.max(1L, audioLimitNanos.longValue() / 1_000_000L);
        }

        // Passing through a set drops repeated names, for example one added both by a converter
        // and again by a range check here.
        java.util.List<String> distinctInvalid = CollectionsKt.toList(CollectionsKt.toSet(invalid));
        return new GalRuntimeOptions(audioBufferLimitMs, mediaStatsInterval, videoTiming, distinctInvalid, avSyncConfig);
    }
}
