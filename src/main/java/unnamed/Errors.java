/*
 * Throws the exceptions that argument and requirement checks raise: IllegalArgumentException
 * with the given message.
 */
package unnamed;

public final class Errors {
    private Errors() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
