/*
 * invokeSuspend stores the resumed value and sets the sign bit of suspendState. It then calls
 * onBluetoothTriggerEvent again with this object, passing null and false for the other arguments.
 * The other fields keep that call's values between calls.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.concurrent.atomic.AtomicBoolean;

    public final class ResumeContinuation extends ContinuationImpl {
        public AtomicBoolean cancelled;
        public boolean attached;
        public ConditionSupplier result;
        public String text;
        public Mutex session;
        public int suspendState;
        public final BluetoothStatusObserver owner;
        public Object value;

        @Override
        public final Object invokeSuspend(Object obj) {
            value = obj;
            suspendState |= Integer.MIN_VALUE;
            return owner.onBluetoothTriggerEvent(null, false, null, this);
        }

        public ResumeContinuation(BluetoothStatusObserver initialSuspendSetup, ContinuationImpl baseContinuation) {
            super(baseContinuation);
            owner = initialSuspendSetup;
        }
    }
