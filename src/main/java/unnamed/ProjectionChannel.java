/*
 * The input side of a running projection session: pointer events go to the phone's input channel
 * through the session's transport, and assistantActive follows the phone's voice session
 * notifications (start and end), so a car's assistant key can open or close the phone's assistant.
 */
package unnamed;

import android.os.SystemClock;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

import kotlin.Triple;

public final class ProjectionChannel {
    /** Null from the claim (ProjectionSession.createChannel) until the handshake is done. */
    public volatile AapTransport transport;
    public volatile boolean assistantActive;

    public ProjectionChannel(AapTransport transport) {
        this.transport = transport;
    }

    /** Sends one touch report; each pointer is (x, y, pointer id). */
    public void sendPointerEvent(PointerEventRecord event) {
        AapTransport transport = this.transport;
        if (transport == null) {
            return;
        }
        Input.TouchEvent.Builder touch = Input.TouchEvent.newBuilder().setAction(event.action).setActionIndex(event.actionIndex);
        for (Object item : event.pointers) {
            Triple pointer = (Triple) item;
            touch.addPointerData(Input.TouchEvent.Pointer.newBuilder().setX(((Number) pointer.getFirst()).intValue())
                    .setY(((Number) pointer.getSecond()).intValue()).setPointerId(((Number) pointer.getThird()).intValue()));
        }
        Input.InputReport report = Input.InputReport.newBuilder()
                .setTimestamp((event.time > 0 ? event.time : SystemClock.elapsedRealtime()) * 1000000L)
                .setTouchEvent(touch).build();
        transport.sendMessage(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, report);
    }
}
