/*
 * Coroutine body that AapServiceAction launches in the service scope to follow a component's
 * state: kind 1 collects the given flow (the CarPlay box's or wireless manager's state) and tells
 * the service that its connection state changed, so the service refreshes the status it publishes;
 * kind 2 pairs a CarPlaySessionManager's phase with its attempt count and hands each pair to
 * CarPlayLaunchCollector, which raises the CarPlay screen once a wired session is live. The
 * collection ends with the service scope.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ServiceStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object source;
    public final AapService service;
    public final int kind;
    public int label;

    public ServiceStateCollector(Object source, AapService service, Continuation continuation, int kind) {
        super(2, continuation);
        this.source = source;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ServiceStateCollector(this.source, this.service, continuation, this.kind);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ServiceStateCollector) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                this.label = 1;
                Object collected;
                if (this.kind == 2) {
                    CarPlaySessionManager manager = (CarPlaySessionManager) this.source;
                    Flow phases = FlowKt.combine(manager.lifecycleState, manager.attemptCount, (phase, attempt, c) -> new Pair(phase, attempt));
                    collected = phases.collect(new CarPlayLaunchCollector(manager, new DataQueue(), this.service), this);
                } else {
                    collected = ((Flow) this.source).collect(new AapServiceCollector(this.service, 0)::emit, this);
                }
                if (collected == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return collected;
                }
                return Unit.INSTANCE;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
