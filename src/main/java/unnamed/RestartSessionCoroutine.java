/*
 * Coroutine body that restarts what ConnectionArbiter held back for an AapService: the wireless
 * server when wireless is given back, and a USB device check when USB is.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.aap.AapService;

public final class RestartSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AapService service;
    public final boolean wireless;
    public final boolean usb;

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
        if (this.service.stopped) {
            return Unit.INSTANCE;
        }
        if (this.wireless) {
            this.service.startWireless();
        }
        if (this.usb) {
            SuspendingCaller.checkDevices(this.service.usbConnector, false, null, ConnectTrigger.RECONNECT, 0);
        }
        return Unit.INSTANCE;
    }
}
