/*
 * Holds the suspended state of PlaybackService.awaitOldInterfaceGone between resumptions: the
 * saved position, context and label bits, plus the latest result.
 */
package unnamed;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation2 extends ContinuationImpl {
    public final PlaybackService service;

    public long position;
    public Pair context;
    public int labelBits;
    public Object result;

    public SuspendingContinuation2(PlaybackService service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of labelBits, leaving the lower bits unchanged, before re-entering
        // with this continuation.
        this.labelBits |= Integer.MIN_VALUE;
        return this.service.awaitOldInterfaceGone(this);
    }
}
