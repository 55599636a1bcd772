/*
 * Throws the exceptions that argument, index and state checks raise, with the caller's message
 * (and, for the state forms, the offending value after it). FrameTimer also holds instances as its
 * clock tokens, so the class can be created.
 */
package unnamed;

public final class Preconditions {

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void checkArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void require(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failIndex(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void failWith(Object value, String message) {
        throw new IllegalArgumentException(value + message);
    }

    public static void checkStateValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void unexpectedState(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwCreationFailure(String message, Class type, Throwable cause) {
        throw new RuntimeException(message + type, cause);
    }
}
