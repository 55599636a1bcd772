/*
 * Three reconnect outcomes, declared in ordinal order.
 */
package unnamed;

public enum ReconnectPolicy {
    RECREATE,
    HOLD_PHONE_NEVER_DIALLED,
    GIVE_UP;

    private ReconnectPolicy() {
    }
}
