/*
 * Disconnects a projection transport as a supplier. It can first send a disconnect with a reason,
 * then turns the transport off, closes it and logs. The onFinished callback runs exactly once on
 * every path.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import kotlin.Unit;

public final class DisconnectAction implements Function0 {
    /**
     * When true, and only when a connection exists, the disconnect message is sent before the
     * transport is shut down.
     */
    public final boolean closeFirst;
    public final AapTransport connection;
    public final Control.ByeByeReason reason;
    public final ProjectionSession session;
    public final ConditionSupplier onFinished;

    public DisconnectAction(boolean closeFirst, AapTransport connection, Control.ByeByeReason reason, ProjectionSession session, ConditionSupplier onFinished) {
        this.closeFirst = closeFirst;
        this.connection = connection;
        this.reason = reason;
        this.session = session;
        this.onFinished = onFinished;
    }

    @Override
    public final Object invoke() {
        boolean sendByeBye = this.closeFirst;
        AapTransport aapTransport = this.connection;
        Control.ByeByeReason byeByeReason = this.reason;
        ProjectionSession projectionSession = this.session;
        ConditionSupplier conditionSupplier = this.onFinished;
        if (sendByeBye && aapTransport != null) {
            try {
                // If sending the disconnect throws, the transport is still disabled and closed and
                // onFinished still runs. The original error is then rethrown, so the normal
                // shutdown below is skipped.
                aapTransport.disconnect(byeByeReason);
            } catch (Throwable error) {
                try {
                    aapTransport.setTransportEnabled(false);
                    aapTransport.close();
                } finally {
                    conditionSupplier.invoke();
                }
                throw error;
            }
        }
        try {
            // Disabling the transport comes before closing it. A null connection skips both steps
            // but still logs and finishes.
            if (aapTransport != null) {
                aapTransport.setTransportEnabled(false);
            }
            if (aapTransport != null) {
                aapTransport.close();
            }
            try {
                Log4.i("CommManager: doDisconnect");
            } finally {
                // The second-screen log sits in a finally block so it runs even if the main log
                // call throws. The second-screen decoder may be absent.
                VideoDecoder videoDecoder = ServiceContainer.from(projectionSession.context).secondScreenDecoder;
                if (videoDecoder != null) {
                    videoDecoder.log("CommManager: doDisconnect (second screen)");
                }
            }
        } finally {
            // This outer finally ensures completion is signalled even when closing or logging
            // fails.
            conditionSupplier.invoke();
        }
        return Unit.INSTANCE;
    }
}
