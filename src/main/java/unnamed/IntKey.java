/*
 * Base for constants keyed by a single int. Ordering, equality, hashing, and the int and long
 * views all come from that value. Equality also requires the exact same runtime class, so two
 * subclasses holding the same int are not equal.
 */
package unnamed;

public abstract class IntKey extends ValueConstant {
    public final int value;

    public IntKey(int value) {
        this.value = value;
    }

    @Override
    public final int compareSameType(Constant other) {
        int value = ((IntKey) other).value;
        int i = this.value;
        if (i < value) {
            return -1;
        }
        return i > value ? 1 : 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && this.value == ((IntKey) obj).value;
    }

    @Override
    public final boolean hasIntValue() {
        return true;
    }

    @Override
    public final int intValue() {
        return this.value;
    }

    @Override
    public final long longValue() {
        // Widened from the int, so it always fits the int range.
        return this.value;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }
}
