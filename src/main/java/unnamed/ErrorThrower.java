/*
 * Throws the standard exceptions of failed checks, with the message given (the app's form of
 * Kotlin's error, require and check).
 */
package unnamed;

public final class ErrorThrower {
    private ErrorThrower() {
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgumentWithValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void check(String message) {
        throw new IllegalStateException(message);
    }
}
