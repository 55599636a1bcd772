/*
 * What the media channel handler does with the phone's video focus request: grant focus on the
 * requesting (aux) channel, note that the phone released the aux display, run the user's exit
 * action (the phone's Exit asked for native focus), or nothing.
 */
package unnamed;

public enum VideoFocusDecision {
    NONE,
    GRANT_ON_CHANNEL,
    AUX_RELEASED,
    RUN_EXIT_ACTION
}
