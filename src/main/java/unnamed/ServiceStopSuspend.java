/*
 * Marks the service as stopping and closes its projection session, but only while that session is
 * active.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import com.evtavan.openheadunit.aap.AapService;

// Coroutine body that closes the service's projection session if it is still active.
public final class ServiceStopSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AapService service;

    public ServiceStopSuspend(AapService aapService, Continuation continuation) {
        super(2, continuation);
        this.service = aapService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ServiceStopSuspend(this.service, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ServiceStopSuspend suspend = (ServiceStopSuspend) create((CoroutineScope) obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        suspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        AapService aapService = this.service;
        // An inactive session is left alone, so repeated stop requests do nothing after the first
        // close.
        if (aapService.getSession().isActive()) {
            // The flag is set before closing, so code that runs during the close already sees the
            // stop request.
            this.service.stopRequested = true;
            ProjectionSession.closeSession(this.service.getSession(), true, false, null, null, null, 116);
        }
        return Unit.INSTANCE;
    }
}
