/*
 * A single Callback class whose behaviour is picked by kind, with each case acting on the shared
 * AapTransport. Kind 0 shuts the transport down and kind 1 schedules a restart after 5000 ms. Kind
 * 2 posts a Supplier to the transport's handler. Any other kind installs a new display provider
 * built from a ProfileBundle and returns the refresh result. Cases 0 and 1 check stopped first, so
 * a transport that is already stopped is neither shut down nor restarted again.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.os.Handler;

public final class CallbackDispatcher implements Function1 {
    public final int kind;
    public final AapTransport decoder;

    public CallbackDispatcher(AapTransport decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                AapTransport aapTransport = this.decoder;

                if (!aapTransport.stopped) {
                    aapTransport.shutdown(true, false);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                AapTransport aapTransport2 = this.decoder;

                if (!aapTransport2.stopped) {
                    aapTransport2.scheduleRestart(5000L, "the auxiliary decoder was rebuilt");
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // runs the given task on the transport's handler thread
                AapTransport aapTransport3 = this.decoder;

                Function0 supplier = (Function0) arg;

                Handler handler = aapTransport3.handler;
                if (handler != null) {
                    // If the handler is null the task is dropped and accept still returns
                    // normally.
                    handler.post(new TaskRunnable2(0, supplier));
                }
                return Unit.INSTANCE;
            }
            default: {
                AapTransport aapTransport4 = this.decoder;
                // arg must be a ProfileBundle here and a Supplier in case 2; any other type makes
                // the cast throw ClassCastException.
                ProfileBundle profileBundle = (ProfileBundle) arg;

                DisplayState displayState = aapTransport4.displayState;
                displayState.provider = new ProxyAdapter(profileBundle, 3);
                return displayState.refresh();
            }
        }
    }
}
