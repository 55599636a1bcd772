/*
 * Coroutine that restarts what ConnectionArbiter held back for an AapService: its body is
 * runDelayedServiceAction (the wireless server when wireless is given back, a USB device check
 * when USB is, 1.5 s later and only while no session is active).
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.aap.AapService;

public final class RestartSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AapService service;
    public final boolean wireless;
    public final boolean usb;
    private int label;

    public RestartSessionCoroutine(AapService service, boolean wireless, boolean usb, Continuation completion) {
        super(2, completion);
        this.service = service;
        this.wireless = wireless;
        this.usb = usb;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RestartSessionCoroutine(this.service, this.wireless, this.usb, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RestartSessionCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            this.label = 1;
            Object done = DelayedServiceActionKt.runDelayedServiceAction(this.service, this.wireless, this.usb, this);
            if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return done;
            }
        }
        return Unit.INSTANCE;
    }
}
