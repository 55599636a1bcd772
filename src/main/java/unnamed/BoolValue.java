/*
 * Immutable boolean value with value-based equality and a readable form such as Bool(value=true).
 */
package unnamed;

public final class BoolValue extends AnnotatedValue {
    public final boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof BoolValue) && this.value == ((BoolValue) other).value;
    }

    @Override
    public int hashCode() {
        // Uses the same 1231/1237 constants as Boolean.hashCode, so equal values hash equally.
        return this.value ? 1231 : 1237;
    }

    @Override
    public String toString() {
        return "Bool(value=" + this.value + ')';
    }
}
