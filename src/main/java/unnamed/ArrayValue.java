/*
 * Constant wrapping an immutable value array. Construction rejects mutable arrays, comparison and
 * equality defer to the array, and the two text forms differ only in prefix and the flag given to
 * format.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayValue extends Constant {
    public final ValueArray value;

    public ArrayValue(ValueArray valueArray) {
        // A mutable array throws InputException and is never wrapped.
        if (valueArray.mutable) {
            throw new InputException("mutable instance");
        }
        this.value = valueArray;
    }

    @Override
    public final String toSourceString() {
        return this.value.format("{", true, "}");
    }

    @Override
    public final int compareSameType(Constant o) {
        // The argument must also be an ArrayValue; any other Constant throws ClassCastException.
        return this.value.compareTo(((ArrayValue) o).value);
    }

    @Override
    public final String typeName() {
        return "array";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ArrayValue) {
            return this.value.equals(((ArrayValue) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the contents of the elements array, not its identity.
        return Arrays.hashCode(this.value.elements);
    }

    @Override
    public final String toString() {
        return this.value.format("array{", false, "}");
    }
}
