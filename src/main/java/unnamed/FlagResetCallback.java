/*
 * Callback that, when invoked with a Throwable cause, clears the active flag of its
 * HctWakeRequest under that object's monitor and returns the unit instance.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlagResetCallback implements Function1 {
    public final HctWakeRequest ref;

    public FlagResetCallback(HctWakeRequest ref) {
        this.ref = ref;
    }

    @Override
    public final Object invoke(Object arg) {
        Throwable cause = (Throwable) arg;
        HctWakeRequest obj = ref;
        synchronized (obj) {
            obj.active = false;
        }
        return Unit.INSTANCE;
    }
}
