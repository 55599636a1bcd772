/*
 * Converts a media duration given as seconds plus nanos into a single nanosecond long. It appends
 * the field name to the caller's list whenever the value is invalid, cannot be converted, or falls
 * outside the allowed range.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

import java.util.ArrayList;

public abstract class DurationNanos {
    public static final long nanosOrFallback(
            ArrayList database, String field, boolean has, Media.MediaDuration duration,
            long fallback, long min, long max) {
        if (has) {
            // Only values within [min, max] are returned. Example: a 2.5 s duration gives
            // 2500000000; it is returned if max allows it, otherwise the field is recorded once
            // and fallback is used.
            Long nanos = durationToNanos(database, field, true, duration);
            if (nanos != null && min <= nanos && nanos <= max) {
                return nanos;
            }
            if (!database.contains(field)) {
                database.add(field);
            }
        }
        return fallback;
    }

    public static final Long durationToNanos(
            ArrayList database, String field, boolean has,
            Media.MediaDuration duration) {
        Long nanos = null;
        if (!has) {
            return null;
        }
        long seconds = duration.getSeconds();
        long nanos2 = duration.getNanos();
        // Accepts seconds within ±315576000000 and nanos under one second in magnitude, where the
        // sign of nanos does not contradict the sign of seconds.
        if (-315576000000L <= seconds && seconds < 315576000001L &&
                -999999999 <= nanos2 && nanos2 < 1000000000 &&
                (seconds <= 0 || nanos2 >= 0) &&
                (seconds >= 0 || nanos2 <= 0)) {
            Long secondsToNanos =
                    (seconds <= 9223372036L && seconds >= -9223372036L) ?
                            Long.valueOf(seconds * 1000000000L) : null;
            if (secondsToNanos != null) {
                long result = secondsToNanos + nanos2;
                // Overflow check for the signed addition
                if (!((secondsToNanos ^ result) < 0 && (nanos2 ^ result) < 0)) {
                    nanos = result;
                }
            }
        }
        // Every failure adds field here, even when it is already present.
        if (nanos == null) {
            database.add(field);
        }
        return nanos;
    }
}
