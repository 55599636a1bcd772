/*
 * Continuation state for a suspending call on SuspendOwner. It keeps the label, the last result
 * and the action and intent locals across suspensions.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Intent;

public final class SuspendContinuation3 extends ContinuationImpl {

    public final SuspendOwner owner;

    public Object result;

    public int label;

    public String action;

    public Intent intent;

    public SuspendContinuation3(SuspendOwner owner, ContinuationImpl completion) {

        super(completion);

        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {

        this.result = result;
        // The sign bit is set while the lower label bits are kept, before owner.resume reads this
        // object.
        this.label |= Integer.MIN_VALUE;

        return owner.resume(this);
    }
}
