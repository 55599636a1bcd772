/*
 * Supplier that performs one decoder or keyframe action on an AapTransport, chosen by kind at
 * construction. Kinds 0 and 5 return a value: the current config and the latency mode from
 * settings. The rest act on the transport and return UnitObject.INSTANCE. Several actions do
 * nothing once the transport is marked released.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.os.Handler;

import com.evtavan.openheadunit.App;

public final class DecoderAction implements Function0 {
    public final int kind;
    public final AapTransport owner;

    public DecoderAction(AapTransport aapTransport, int i) {
        this.kind = i;
        this.owner = aapTransport;
    }

    @Override // unnamed.Supplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.owner.currentConfig;
            case 1:
                AapTransport aapTransport = this.owner;
                // Kinds 1 to 4 skip their work after release; kinds 6, 7, 8 and the default branch
                // do not check released.
                if (!aapTransport.released) {
                    aapTransport.restartDecoder(true, false);
                }
                return Unit.INSTANCE;
            case 2:
                AapTransport aapTransport2 = this.owner;
                if (!aapTransport2.released) {
                    // Kind 2 and the default branch pass 5000 to requestKeyframe, while kind 3
                    // passes 15000; the text names what triggered the request.
                    aapTransport2.requestKeyframe(5000L, "the auxiliary decoder waits for one");
                }
                return Unit.INSTANCE;
            case 3:
                AapTransport aapTransport3 = this.owner;
                if (!aapTransport3.released) {
                    aapTransport3.requestKeyframe(15000L, "the auxiliary decoder dropped a frame");
                }
                return Unit.INSTANCE;
            case 4:
                AapTransport aapTransport4 = this.owner;
                if (!aapTransport4.released) {
                    // Clearing the pending request and removing its timeout happen under the
                    // transport's lock, and a keyframeRequestedAt of 0 means there is nothing to
                    // clear. With no handler, only the field is reset.
                    synchronized (aapTransport4) {
                        if (aapTransport4.keyframeRequestedAt != 0) {
                            aapTransport4.keyframeRequestedAt = 0L;
                            Handler handler = aapTransport4.handler;
                            if (handler != null) {
                                handler.removeCallbacks(aapTransport4.keyframeTimeout);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 5:
                AapTransport transport = this.owner;
                App.Companion companion = App.Companion;
                // Reads the latency mode from the settings of the service container for the
                // transport's context.
                return ServiceContainer.getInstance(transport.context).settings.getLatencyMode();
            case 6:
                AapTransport aapTransport5 = this.owner;
                // Restarts with the config's forceReset flag and true as the second argument,
                // unlike kind 1, which passes true and false.
                aapTransport5.restartDecoder(aapTransport5.config.forceReset, true);
                return Unit.INSTANCE;
            case 7:
                this.owner.frameMonitor.reset();
                return Unit.INSTANCE;
            case 8:
                AapTransport aapTransport6 = this.owner;
                Handler handler2 = aapTransport6.handler;
                if (handler2 != null) {
                    // Posts a FocusRetryTask in mode 3 onto the transport's handler; nothing
                    // happens if the handler is null.
                    handler2.post(new FocusRetryTask(aapTransport6, 3));
                }
                return Unit.INSTANCE;
            // Any kind above 8 or below 0 lands here.
            default:
                this.owner.requestKeyframe(5000L, "a corrupt frame");
                return Unit.INSTANCE;
        }
    }
}
