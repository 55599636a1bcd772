/*
 * Coroutine body that AapServiceAction launches in the service scope to follow a component's
 * state: kind 1 collects the given flow (the CarPlay box's or wireless manager's state) and tells
 * the service that its connection state changed; kind 2 collects the owner flow of a
 * CarPlaySessionManager and tells the service that its connection flag changed. Either way the
 * service refreshes the status it publishes; the collection ends with the service scope.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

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
                Flow flow = this.kind == 2 ? (Flow) ((CarPlaySessionManager) this.source).currentOwner : (Flow) this.source;
                AapServiceCollector collector = new AapServiceCollector(this.service, this.kind == 2 ? 1 : 0);
                Object collected = flow.collect(collector::emit, this);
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
