/*
 * Steps of a data class's hashCode and toString: fold one more field into a hash, and close a
 * "Name(field=value, ...)" text.
 */
package unnamed;

public final class StringSupport {
    private StringSupport() {
    }

    /** (hash + value's hash) * multiplier. */
    public static int hashWith(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static String appendClose(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }
}
