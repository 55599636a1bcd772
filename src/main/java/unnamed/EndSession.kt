/*
 * ProjectionSession.endSession, the form in which the projection watchdog ends a session by named
 * arguments: the link closes as a restart (ProjectionSession.restart), so the phone can start a
 * new session.
 */
package unnamed

internal fun ProjectionSession.endSession(
    cleanRestartExpected: Boolean,
    userInitiated: Boolean,
    reason: RestartReason?,
    error: Any? = null,
) {
    ProjectionSession.restart(this, cleanRestartExpected, userInitiated, error, reason, null, 0)
}
