/*
 * Integer value of a property list, such as the HID product and vendor ids.
 */
package unnamed;

public final class HidLong extends AnnotatedValue {
    public final long value;

    public HidLong(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HidLong && ((HidLong) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return "Integer(value=" + value + ')';
    }
}
