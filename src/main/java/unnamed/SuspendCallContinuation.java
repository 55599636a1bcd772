/*
 * Continuation for the suspending VideoPreflightRunner.probeFrame call, holding its locals across
 * suspension points. On resumption it stores the resumed value and sets the high bit of
 * resumeLabel, the usual coroutine marker for a resumed call. It then re-enters probeFrame with
 * this object and null arguments.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import java.util.List;

public final class SuspendCallContinuation extends ContinuationImpl {
    public final VideoPreflightRunner owner;
    public Function0 block;
    public VideoPreflightClip scopeState;
    public LocalState stage;
    public List items;
    public Object result;
    public int resumeLabel;

    public SuspendCallContinuation(VideoPreflightRunner owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeLabel |= 0x80000000;
        return VideoPreflightRunner.probeFrame(owner, null, null, null, null, this);
    }
}
