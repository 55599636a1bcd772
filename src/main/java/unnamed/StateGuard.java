/*
 * Gates level changes for four numbered guards. It reads each guard's current level from state and
 * reports changes through onChanged as (guard, value) pairs; guards 3 and 4 skip the level check
 * entirely.
 */
package unnamed;

/** Checks requested levels per guard and reports changes through a callback. */
public final class StateGuard {

    public final SocketClosure state;
    public final TransportCallbackAdapter onChanged;

    public StateGuard(SocketClosure state, TransportCallbackAdapter onChanged) {
        this.state = state;
        this.onChanged = onChanged;
    }

    /**
     * Guards 1 and 2 accept a level of 0 or 1, guards 3 and 4 only -1. For guards 1 and 2 the
     * action runs only while the current level equals {@code next}.
     */
    public boolean tryTransition(int guard, int next, kotlin.jvm.functions.Function0 action) {
        // Guards 1 and 2 need next in {0, 1}, and guards 3 and 4 need next == -1; any other pair,
        // such as guard 5, or guard 3 with 0, goes to Requirements.fail.
        if (guard != 1 && guard != 2 ? (guard == 3 || guard == 4) && next == -1 : next >= 0 && next < 2) {
            if (guard != 1 && guard != 2) {
                action.invoke();
                onChanged.invoke(guard, 0);
                return true;
            }
            // Example: at level 1 with next 1, the action runs and (guard, 0) is reported; true
            // comes back only if the level then reads 0.
            if (((Number) state.invoke(Integer.valueOf(guard))).intValue() == next) {
                action.invoke();
                if (next == 1) {
                    onChanged.invoke(guard, 0);
                }
                if (((Number) state.invoke(Integer.valueOf(guard))).intValue() == 0) {
                    return true;
                }
            }
            return false;
        }
        Requirements.fail("Failed requirement.");
        return false;
    }

    public boolean tryAdvance(int guard, int next) {
        if (guard != 1 && guard != 2 ? (guard == 3 || guard == 4) && next == -1 : next >= 0 && next < 2) {
            if (guard != 1 && guard != 2) {
                onChanged.invoke(guard, 1);
                return true;
            }
            int previous = ((Number) state.invoke(Integer.valueOf(guard))).intValue();
            // Example: previous 0 with next 1 reports (guard, 1) and succeeds once the level reads
            // 1; previous 1 succeeds whatever next is.
            if (previous >= 0 && previous < 2) {
                if (next == 1 && previous == 0) {
                    onChanged.invoke(guard, next);
                }
                int current = ((Number) state.invoke(Integer.valueOf(guard))).intValue();
                if (current == next || previous == 1) {
                    return true;
                }
            }
            return false;
        }
        Requirements.fail("Failed requirement.");
        return false;
    }
}
