/*
 * Throws the failures that Kotlin-style checks raise.
 */
package unnamed;

public final class Failures {
    private Failures() {
    }

    /** A failed require(): IllegalArgumentException("Failed requirement."). */
    public static void raise() {
        throw new IllegalArgumentException("Failed requirement.");
    }
}
