/*
 * Three adapter presence states, plus one shared ConnectionArbiter instance for the enum.
 */
package unnamed;

public enum AdapterPresence {
    CONNECTED, ABSENT, UNREADABLE;

    public static final ConnectionArbiter resolver = new ConnectionArbiter(23);

}
