/*
 * The video preflight's screen-local state: what to run when the preflight view is dismissed
 * (SuspendTask2 case 10 runs it before emptying the preflight container).
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LocalState {
    public final Function0 onDismiss;

    public LocalState(Function0 onDismiss) {
        this.onDismiss = onDismiss;
    }
}
