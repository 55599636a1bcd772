/*
 * The video focus notification as an AapMessage2 ready to send (type 0x8008 on a video channel):
 * projected or native focus, and whether the head unit sends it unasked. The media handler grants
 * aux video focus with it, and the focus-retry and projection tasks regain or give up the main
 * video's focus. A fragment as the transport reads it off the link, for its AapReader, is one
 * too: the first fragment of a message starts with the type, continuations carry payload only.
 * And the media ack (type 0x8004) that TransportCallbackAdapter's sendMediaAck kinds send.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public final class DecodedMessage extends AapMessage2 {
    public DecodedMessage(int channel, byte flags, int messageType, int dataOffset, int size, byte[] data) {
        super(channel, flags, messageType, dataOffset, size, data);
    }

    public DecodedMessage(int channel, boolean projected, boolean unsolicited) {
        super(channel, 32776, Media.VideoFocusNotification.newBuilder()
                .setFocus(projected ? Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED : Media.VideoFocusMode.VIDEO_FOCUS_NATIVE)
                .setUnsolicited(unsolicited).build());
    }

    public DecodedMessage(int channel, int sessionId, int ack) {
        super(channel, AapTransport.TYPE_MEDIA_ACK, Media.Ack.newBuilder().setSessionId(sessionId).setAck(ack).build());
    }
}
