/*
 * Thrown by a tunnel handoff that found another projection session already running, so this
 * attempt is dropped rather than counted as a failure.
 */
package unnamed;

public final class HandoffSupersededException extends Exception {
    public HandoffSupersededException(String message) {
        super(message);
    }
}
