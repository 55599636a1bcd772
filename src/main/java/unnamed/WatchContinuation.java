/*
 * Holds the suspended state of NativeAaCarrier.watchCarrier. Resuming stores the incoming result
 * and re-enters watchCarrier with this same object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.net.LocalSocket;

/** Continuation of {@link NativeAaCarrier#watchCarrier}. */
public final class WatchContinuation extends ContinuationImpl {

    public int state;

    public LocalSocket socket;

    public Object result;

    public int label;

    public final NativeAaCarrier owner;

    public WatchContinuation(NativeAaCarrier owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORs in the sign bit and leaves the lower 31 bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        return owner.watchCarrier(this);
    }
}
