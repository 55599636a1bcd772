/*
 * Immutable value with field-wise equals, hashCode and toString. The mask constructor builds a
 * fresh state and copy derives a new one from an existing state; in both, bit flags decide which
 * fields take defaults.
 */
package unnamed;

import java.util.Objects;

/**
 * State of the exit latch: whether it is held, the session's device id, whether a close is in
 * progress, when the close and the detach happened, and whether the hold has settled.
 */
public final class ExitLatchState {
    public final boolean held;
    public final String deviceId;
    public final boolean closing;
    public final long closedAt;
    public final long detachedAt;
    public final boolean settled;

    /**
     * Mask bits: 1 clears held, 2 sets deviceId to null, 4 clears closing. Both times start at the
     * same fixed negative value and settled starts false. Example: mask 0 gives held and closing
     * both true, with the given id.
     */
    public ExitLatchState(String deviceId, int mask) {
        this((mask & 1) == 0, (mask & 2) != 0 ? null : deviceId, (mask & 4) == 0, -4611686018427387904L,
                -4611686018427387904L, false);
    }

    /**
     * A set bit keeps the old field; a clear bit takes the argument or a default. closing falls to
     * false and settled to true unless kept, and held is always copied. Example: mask 0x38 takes
     * the new deviceId, clears closing, and keeps both times and settled.
     */
    public static ExitLatchState copy(ExitLatchState state, String deviceId, long closedAt, long detachedAt,
            int mask) {
        boolean held = state.held;
        String newDeviceId = (mask & 2) != 0 ? state.deviceId : deviceId;
        boolean closing = (mask & 4) != 0 ? state.closing : false;
        long newClosedAt = (mask & 8) != 0 ? state.closedAt : closedAt;
        long newDetachedAt = (mask & 0x10) != 0 ? state.detachedAt : detachedAt;
        boolean settled = (mask & 0x20) != 0 ? state.settled : true;
        return new ExitLatchState(held, newDeviceId, closing, newClosedAt, newDetachedAt, settled);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExitLatchState)) {
            return false;
        }
        ExitLatchState other = (ExitLatchState) o;
        if (held != other.held) {
            return false;
        }
        if (!Objects.equals(deviceId, other.deviceId)) {
            return false;
        }
        if (closing != other.closing) {
            return false;
        }
        if (closedAt != other.closedAt) {
            return false;
        }
        if (detachedAt != other.detachedAt) {
            return false;
        }
        return settled == other.settled;
    }

    @Override
    public final int hashCode() {
        // Follows Boolean.hashCode (1231/1237) and Long.hashCode folding, so equal states always
        // hash equally.
        int result = (held ? 1231 : 1237) * 31;
        String deviceId = this.deviceId;
        int result1 = ((result + (deviceId == null ? 0 : deviceId.hashCode())) * 31 + (closing ? 1231 : 1237)) * 31;
        long closedAt = this.closedAt;
        long detachedAt = this.detachedAt;
        return ((result1 + (int) (closedAt ^ closedAt >>> 32)) * 31 + (int) (detachedAt ^ detachedAt >>> 32)) * 31
                + (settled ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return new StringBuilder("ExitLatch(held=").append(held).append(", deviceId=").append(deviceId)
                .append(", closing=").append(closing).append(", closedAt=").append(closedAt)
                .append(", detachedAt=").append(detachedAt).append(", settled=").append(settled).append(')')
                .toString();
    }

    public ExitLatchState(boolean held, String deviceId, boolean closing, long closedAt, long detachedAt,
            boolean settled) {
        this.held = held;
        this.deviceId = deviceId;
        this.closing = closing;
        this.closedAt = closedAt;
        this.detachedAt = detachedAt;
        this.settled = settled;
    }
}
