/*
 * Int range with step 1 from b to c; any range with b greater than c is empty.
 */
package unnamed;

import kotlin.ranges.IntProgression;

public final class EmptyIntRange extends IntProgression {
    public static final EmptyIntRange EMPTY = new EmptyIntRange(1, 0);

    public EmptyIntRange(int i, int i2) {
        super(i, i2, 1);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof EmptyIntRange) {
            // All empty ranges are equal regardless of their bounds, so 5..3 equals EMPTY (1..0);
            // non-empty ranges compare both bounds.
            return isEmpty() && ((EmptyIntRange) other).isEmpty() || (b == ((EmptyIntRange) other).b && c == ((EmptyIntRange) other).c);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges share hash -1 to stay consistent with equals.
        return isEmpty() ? -1 : (b * 31) + c;
    }

    @Override
    public final boolean isEmpty() {
        return b > c;
    }

    @Override
    public final String toString() {
        return b + ".." + c;
    }
}
