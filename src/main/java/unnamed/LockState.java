/*
 * Whether a guarded resource has been closed; PredicateWrapper checks it under this object's
 * monitor before it tries the read lock.
 */
package unnamed;

public final class LockState {
    public boolean closed;
}
