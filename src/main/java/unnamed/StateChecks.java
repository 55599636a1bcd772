/*
 * Throws IllegalStateException with the given message, as the Kotlin runtime's error() does.
 */
package unnamed;

public final class StateChecks {
    private StateChecks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
