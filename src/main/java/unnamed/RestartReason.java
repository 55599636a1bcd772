/*
 * Reasons that can be passed to ProjectionSession.restart when a session restart is requested.
 */
package unnamed;

public enum RestartReason {
    CONNECTION_ENDED,
    SETTINGS_RESTART,
    PROJECTION_UNRAISED
}
