/*
 * Suspend helpers that the hand-written coroutine state machines call with their own frame as the
 * continuation: delay suspends for the given milliseconds, and runForOwner runs a block each time
 * the owner (an activity) is started, cancelling it when the owner stops, until the owner is
 * destroyed. Both return COROUTINE_SUSPENDED while they wait.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.RepeatOnLifecycleKt;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.DelayKt;

public final class CoroutineDelays {
    private CoroutineDelays() {
    }

    public static Object delay(long millis, Continuation continuation) {
        return DelayKt.delay(millis, continuation);
    }

    public static Object runForOwner(LifecycleOwner owner, Function2 block, Continuation continuation) {
        return RepeatOnLifecycleKt.repeatOnLifecycle(owner, Lifecycle.State.STARTED, block, continuation);
    }
}
