/*
 * Function reference bound to an RtpPushSender that sends one slice of a packet through the
 * sender's UDP channel, pausing after each burst of packets within the current frame. The three
 * arguments arrive untyped as the byte array, the offset and the length.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function3;
import java.net.DatagramSocket;

public final class PacedSendFunction extends FunctionReferenceImpl implements Function3 {
    public PacedSendFunction(RtpPushSender rtpPushSender) {
        super(3, rtpPushSender, RtpPushSender.class, "pacedSend", "pacedSend([BII)V", 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        try {
            byte[] packet = (byte[]) obj;
            int offset = ((Number) obj2).intValue();
            int length = ((Number) obj3).intValue();

            RtpPushSender rtpPushSender = (RtpPushSender) this.receiver;
            int burst = rtpPushSender.paceBurst;
            // The pause comes before a packet whose count within the frame is a positive multiple
            // of paceBurst; with paceBurst 4 it pauses before the 5th and 9th packets, at counts 4
            // and 8. A burst of 0 or less turns pacing off.
            if (burst > 0 && rtpPushSender.packetsInFrame > 0 && rtpPushSender.packetsInFrame % burst == 0) {
                rtpPushSender.pacingPauses++;
                rtpPushSender.pacingPolicy.invoke(1L);
            }
            // The frame counter is increased before the send and whether or not a socket is
            // present.
            rtpPushSender.packetsInFrame++;

            SocketBinder channel = rtpPushSender.network;
            // Other code that also locks the channel cannot replace the shared packet's data until
            // this send returns; with a null socket the send is skipped without error.
            synchronized (channel) {
                DatagramSocket datagramSocket = channel.socket;
                if (datagramSocket != null) {
                    channel.packet.setData(packet, offset, length);
                    datagramSocket.send(channel.packet);
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any Throwable, including an IOException from send, is rethrown unchanged, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as those from send without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
