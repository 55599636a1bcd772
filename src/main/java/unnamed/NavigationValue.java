/*
 * Immutable value pairing a protobuf message with an elapsed-realtime timestamp; equality, hashing
 * and toString cover both fields. The navigation snapshot holds one per part of the phone's
 * navigation status (next-turn detail, distance, route state, current position, cluster status).
 */
package unnamed;

import com.google.protobuf.GeneratedMessageV3;

public final class NavigationValue {
    public final Object value;
    public final long updatedAtElapsedRealtimeMs;

    public NavigationValue(GeneratedMessageV3 payload, long updatedAtElapsedRealtimeMs) {
        this.value = payload;
        this.updatedAtElapsedRealtimeMs = updatedAtElapsedRealtimeMs;
    }

    /**
     * The payload comparison tolerates null, and instances are equal only when both payloads and
     * timestamps match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NavigationValue)) {
            return false;
        } else {
            NavigationValue that = (NavigationValue) other;
            return !java.util.Objects.equals(this.value, that.value) ? false : this.updatedAtElapsedRealtimeMs == that.updatedAtElapsedRealtimeMs;
        }
    }

    /**
     * The payload hash (0 for null) is multiplied by 31, plus the long folded by xoring its
     * halves: 0x1_0000_0002 folds to 1 ^ 2 = 3.
     */
    public int hashCode() {
        return (this.value == null ? 0 : this.value.hashCode()) * 31
                + (int) (this.updatedAtElapsedRealtimeMs ^ this.updatedAtElapsedRealtimeMs >>> 32);
    }

    public String toString() {
        return new StringBuilder("TimedMessage(payload=").append(this.value)
                .append(", updatedAtElapsedRealtimeMs=").append(this.updatedAtElapsedRealtimeMs).append(')').toString();
    }
}
