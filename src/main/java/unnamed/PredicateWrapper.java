/*
 * Adapts a match test according to kind. Kind 0 runs the inner filter while holding the
 * controller's lock. Kind 1 runs it through a callback and reads the result that callback leaves
 * behind. Kind 2 applies a client's transition to an entry and its state. Any other kind tries a
 * read lock unless the lock state is closed.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class PredicateWrapper implements ItemFilter2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PredicateWrapper(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the predicate in second and the updater in first, the reverse of the argument order.
     */
    public PredicateWrapper(ItemFilter2 predicate, Connection2 updater) {
        this.kind = 1;
        this.second = predicate;
        this.first = updater;
    }

    private final boolean testSynchronized(Function0 item) {
        ProjectionSession connectionController = (ProjectionSession) this.first;
        synchronized (connectionController.lock) {
            return ((ItemFilter2) this.second).matches(item);
        }
    }

    @Override
    public final boolean matches(Function0 item) {
        boolean matches;
        switch (this.kind) {
            case 0:
                return testSynchronized(item);
            case 1:
                BooleanHolder helper = new BooleanHolder();
                ((ItemFilter2) this.second).matches(new MatchCallback(helper, (Connection2) this.first, item, 1));
                // The result is whatever helper.value holds once the inner call returns, and false
                // if nothing set it.
                return helper.value;
            case 2:
                NearbyClient nearbyClient = (NearbyClient) this.first;
                TransitionEntry entry = (TransitionEntry) this.second;
                return nearbyClient.transition.apply(entry, entry.state, item);
            default:
                LockState lockState = (LockState) this.first;
                ReadOnlyLock readLock = (ReadOnlyLock) this.second;
                synchronized (lockState) {
                    // Holding the monitor keeps closed stable during the check. Because of
                    // short-circuiting, tryAcquire is not attempted once closed is true.
                    matches = (lockState.closed || !readLock.tryAcquire(item)) ? false : true;
                }
                return matches;
        }
    }
}
