/*
 * Immutable snapshot of one key's press state: whether it is down, when it went down, two nullable
 * timestamps of what was last forwarded, and whether a press was dropped. copy derives a new
 * snapshot, while equals and hashCode cover all five fields.
 */
package unnamed;

public final class KeyState {
    public final long downAt;
    public final boolean down;
    public final Long lastForwardedDownTime;
    public final Long lastForwardedPressAt;
    public final boolean pressDropped;

    public KeyState(boolean down, long downAt, Long lastForwardedPressAt, Long lastForwardedDownTime, boolean pressDropped) {
        this.down = down;
        this.downAt = downAt;
        this.lastForwardedPressAt = lastForwardedPressAt;
        this.lastForwardedDownTime = lastForwardedDownTime;
        this.pressDropped = pressDropped;
    }

    // Copies the state; mask bits 0x1 and 0x10 keep the original down and pressDropped values
    public static KeyState copy(KeyState state, boolean pressDropped, int mask) {
        // When mask bit 0x1 is clear, down is forced to false rather than taken from an argument.
        // For example, mask 0x10 gives down false with the original pressDropped, and mask 0 gives
        // down false with the passed pressDropped. downAt and both timestamps are always carried
        // over unchanged.
        boolean down = (mask & 1) != 0 ? state.down : false;
        long downAt = state.downAt;
        Long lastForwardedPressAt = state.lastForwardedPressAt;
        Long lastForwardedDownTime = state.lastForwardedDownTime;
        boolean dropped = (mask & 0x10) != 0 ? state.pressDropped : pressDropped;
        return new KeyState(down, downAt, lastForwardedPressAt, lastForwardedDownTime, dropped);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyState)) {
            return false;
        }
        KeyState keyState = (KeyState) obj;
        // The two timestamps are nullable Longs, so they go through equalsNullSafe; the primitive
        // fields are compared by value.
        return this.down == keyState.down && this.downAt == keyState.downAt && java.util.Objects.equals(this.lastForwardedPressAt, keyState.lastForwardedPressAt) && java.util.Objects.equals(this.lastForwardedDownTime, keyState.lastForwardedDownTime) && this.pressDropped == keyState.pressDropped;
    }

    public final int hashCode() {
        // Booleans hash to 1231 or 1237, downAt folds its high and low 32 bits with XOR, null
        // timestamps add 0, and each step multiplies the running hash by 31.
        int i = this.down ? 1231 : 1237;
        long j = this.downAt;
        int i2 = (i * 31) + ((int) (j ^ (j >>> 32)));
        Long l = this.lastForwardedPressAt;
        int hash = (i2 * 31) + (l == null ? 0 : l.hashCode());
        Long l2 = this.lastForwardedDownTime;
        return (((hash * 31) + (l2 != null ? l2.hashCode() : 0)) * 31) + (this.pressDropped ? 1231 : 1237);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("KeyState(down=");
        sb.append(this.down);
        sb.append(", downAt=");
        sb.append(this.downAt);
        sb.append(", lastForwardedPressAt=");
        sb.append(this.lastForwardedPressAt);
        sb.append(", lastForwardedDownTime=");
        sb.append(this.lastForwardedDownTime);
        sb.append(", pressDropped=");
        return FragmentHelpers.appendBoolAndChar(sb, this.pressDropped, ')');
    }
}
