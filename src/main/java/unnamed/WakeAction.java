/*
 * What a Bluetooth change of a listed auto-disconnect device asks for (ConnectionEventReceiver),
 * ordinals 0 to 2: nothing, arm the disconnect as it goes away, or cancel it as it comes back.
 */
package unnamed;

public enum WakeAction {
    IGNORE,
    ARM,
    CANCEL
}
