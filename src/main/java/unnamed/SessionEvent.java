/*
 * Declares five session event constants with no fields or behavior.
 */
package unnamed;

public enum SessionEvent {
    SEND, HOLD, SESSION_UP, PHONE_PRESENT, EXPIRED
}
