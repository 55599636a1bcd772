/*
 * Resumption frame for SuspendingCaller.process. It holds the event, the last result and label
 * between suspensions, and re-enters process with itself when resumed.
 */
package unnamed;

public final class SuspendingCallContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Disconnected event;
    public Object result;
    public int label;
    public final SuspendingCaller owner;

    public SuspendingCallContinuation(SuspendingCaller owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label before re-entry; process then receives null as its first
        // argument and this frame as its second.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
