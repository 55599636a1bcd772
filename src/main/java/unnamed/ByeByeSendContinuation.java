/*
 * Suspend block that sends a bye-bye on a ProjectionSession, using the user-initiated flag, the
 * reason and the RestartReason captured at construction. create copies these values into a fresh
 * instance bound to a new continuation. invoke builds an instance that way and runs its body at
 * once.
 */
package unnamed;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class ByeByeSendContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Control.ByeByeReason $reason;
    public final boolean $userInitiated;
    public final RestartReason $waiterKind;
    public final ProjectionSession this$0;

    public ByeByeSendContinuation(ProjectionSession projectionSession, boolean z, Control.ByeByeReason byeByeReason, RestartReason restartReason, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = projectionSession;
        this.$userInitiated = z;
        this.$reason = byeByeReason;
        this.$waiterKind = restartReason;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        Control.ByeByeReason byeByeReason = this.$reason;
        RestartReason restartReason = this.$waiterKind;
        return new ByeByeSendContinuation(this.this$0, this.$userInitiated, byeByeReason, restartReason, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The new instance's body runs synchronously here, and invoke always returns UnitObject
        // rather than the body's result.
        ByeByeSendContinuation coroutine = (ByeByeSendContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unitObject = Unit.INSTANCE;
        coroutine.invokeSuspend(unitObject);
        return unitObject;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown before anything is sent.
        ResultKt.throwOnFailure(result);
        this.this$0.requestDisconnect(this.$userInitiated, false, this.$reason, this.$waiterKind);
        return Unit.INSTANCE;
    }
}
