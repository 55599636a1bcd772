/*
 * What AapTeardownCoroutine does with an active native launcher once a session ended: stop it (a
 * user exit), keep its network up for the phone's return and re-arm, or nothing.
 */
package unnamed;

public enum NativeEndAction {
    STOP,
    KEEP_AND_REARM,
    NONE
}
