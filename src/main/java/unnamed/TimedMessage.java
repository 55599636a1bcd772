/*
 * Immutable value pairing a protobuf message with an elapsed-realtime timestamp; equality, hashing
 * and toString cover both fields.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageV3;

public final class TimedMessage {
    public final Object payload;
    public final long updatedAtElapsedRealtimeMs;

    public TimedMessage(GeneratedMessageV3 payload, long updatedAtElapsedRealtimeMs) {
        this.payload = payload;
        this.updatedAtElapsedRealtimeMs = updatedAtElapsedRealtimeMs;
    }

    /**
     * The payload comparison tolerates null, and instances are equal only when both payloads and
     * timestamps match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimedMessage)) {
            return false;
        } else {
            TimedMessage that = (TimedMessage) other;
            return !java.util.Objects.equals(this.payload, that.payload) ? false : this.updatedAtElapsedRealtimeMs == that.updatedAtElapsedRealtimeMs;
        }
    }

    /**
     * The payload hash (0 for null) is multiplied by 31, plus the long folded by xoring its
     * halves: 0x1_0000_0002 folds to 1 ^ 2 = 3.
     */
    public int hashCode() {
        return (this.payload == null ? 0 : this.payload.hashCode()) * 31
                + (int) (this.updatedAtElapsedRealtimeMs ^ this.updatedAtElapsedRealtimeMs >>> 32);
    }

    public String toString() {
        return new StringBuilder("TimedMessage(payload=").append(this.payload)
                .append(", updatedAtElapsedRealtimeMs=").append(this.updatedAtElapsedRealtimeMs).append(')').toString();
    }
}
