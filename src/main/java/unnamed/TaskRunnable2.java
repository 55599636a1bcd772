/*
 * Runnable that calls a stored Invokable when run, with a mode tag chosen at construction. Modes 0
 * to 5 call the action directly, so any exception it throws reaches the caller. Every other mode
 * catches exceptions, logs them, and returns normally.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class TaskRunnable2 implements Runnable {
    public final int mode;
    public final Function0 action;

    public TaskRunnable2(int mode, Function0 action) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Function0 action = this.action;
        // All explicit modes behave the same; mode only decides whether failures propagate or are
        // swallowed.
        switch (mode) {
            case 0:
                action.invoke();
                return;
            case 1:
                action.invoke();
                return;
            case 2:
                action.invoke();
                return;
            case 3:
                action.invoke();
                return;
            case 4:
                action.invoke();
                return;
            case 5:
                action.invoke();
                return;
            default:
                // Only this branch shields the calling thread from a failing action.
                try {
                    action.invoke();
                    return;
                } catch (Exception e) {
                    Log4.logException("XYAuto: media policy unavailable; check recovery state on the next service start", e);
                    return;
                }
        }
    }
}
