/*
 * Wraps one value, which may be null or the shared unset marker, and gives it value equality, a
 * null-safe hash and a readable string form.
 */
package unnamed;

public final class ValueHolder3 {
    /**
     * One shared marker instance, so callers can tell a value that was never set apart from a real
     * null.
     */
    public static final UnsetMarker UNSET = new UnsetMarker();
    public final Object value;

    public ValueHolder3(Object value) {
        this.value = value;
    }

    // Maps the unset marker to null and passes every other value through.
    public static final Object getOrNull(Object value) {
        return value instanceof UnsetMarker ? null : value;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ValueHolder3) && java.util.Objects.equals(this.value, ((ValueHolder3) obj).value);
    }

    @Override
    public final int hashCode() {
        Object obj = this.value;
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    @Override
    public final String toString() {
        Object obj = this.value;
        // Closed values print their own form; anything else, null included, prints as Value(...),
        // for example Value(null).
        return obj instanceof Closed ? obj.toString() : "Value(" + obj + ')';
    }

}
