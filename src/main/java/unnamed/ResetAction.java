/*
 * Names four choices: no action, reswitch, USB reset, or give up.
 */
package unnamed;

public enum ResetAction {
    NONE, RESWITCH, USB_RESET, GIVE_UP;

    private ResetAction() {
    }
}
