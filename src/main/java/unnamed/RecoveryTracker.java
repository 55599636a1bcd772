/*
 * The Wi-Fi scan control's recovery state for its current owner: the target that a recovery is for,
 * whether that recovery was started, and the guard of the recovery job that runs.
 */
package unnamed;

public final class RecoveryTracker {
    public ReleaseGuard guard;
    public Object target;
    public boolean started;
}
