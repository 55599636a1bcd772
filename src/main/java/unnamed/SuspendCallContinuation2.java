/*
 * A continuation that resumes Esp32CarrierLoop.performHandshake, keeping saved and label as
 * progress for that call.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation2 extends ContinuationImpl {
    public HandshakeState saved;
    public final Esp32CarrierLoop owner;
    public int label;
    public Object result;
    public SuspendCallContinuation2(Esp32CarrierLoop esp32carrierloop, ContinuationImpl basecontinuation) {
        super(basecontinuation);
        owner = esp32carrierloop;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value, sets the top bit of label, then re-enters performHandshake
        // with this same object.
        result = obj;
        label |= 0x80000000;
        return owner.performHandshake(this);
    }
}
