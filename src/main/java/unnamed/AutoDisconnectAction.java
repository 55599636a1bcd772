/*
 * What a Bluetooth change of a listed auto-disconnect device asks for, by ordinal: nothing (0),
 * arm the disconnect as it goes away (1), or cancel it as it comes back (2).
 */
package unnamed;

public enum AutoDisconnectAction {
    IGNORE,
    ARM,
    CANCEL
}
