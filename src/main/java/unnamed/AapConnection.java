/*
 * The receiving end of a video thread (AapTransport2): it hands each media message that the thread
 * delivers to the transport's listener, as the transport does for the other channels. A message
 * that the reader passes on fragment by fragment (a large video unit) is joined here, per channel,
 * and handed on whole with its last fragment. Once closed it holds no transport, and the thread
 * stops queueing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AapConnection {
    public volatile AapTransport transport;
    /** The fragments of a message so far, per channel, until its last one. */
    private final Map<Integer, ByteArrayOutputStream> partial = new ConcurrentHashMap<>();

    public AapConnection(AapTransport transport) {
        this.transport = transport;
    }

    /** Media data or codec data on one of the video channels. */
    public static boolean isVideo(AapMessage2 message) {
        return (message.channel == AapTransport.CHANNEL_VIDEO || message.channel == 14)
                && (message.messageType == AapTransport.TYPE_MEDIA_DATA || message.messageType == AapTransport.TYPE_CODEC_DATA);
    }

    /** Hands the message's payload (a copy: the thread reuses its buffer) to the listener. */
    public void deliver(AapMessage2 message, MediaSession2 session, long queuedAtNanos) {
        byte[] payload = Arrays.copyOfRange(message.data, message.dataOffset, message.size);
        int ends = message.flags & (AapTransport.FLAG_FIRST | AapTransport.FLAG_LAST);
        if (ends != (AapTransport.FLAG_FIRST | AapTransport.FLAG_LAST)) {
            if ((ends & AapTransport.FLAG_FIRST) != 0) {
                this.partial.put(message.channel, new ByteArrayOutputStream());
            }
            ByteArrayOutputStream joined = this.partial.get(message.channel);
            if (joined == null) {
                return;
            }
            joined.write(payload, 0, payload.length);
            if ((ends & AapTransport.FLAG_LAST) == 0) {
                return;
            }
            this.partial.remove(message.channel);
            payload = joined.toByteArray();
        }
        AapTransport t = this.transport;
        AapTransport.Listener listener = t != null ? t.listener : null;
        if (listener != null) {
            listener.onMessage(t, message.channel, message.messageType, payload);
        }
    }

    public void close() {
        this.transport = null;
    }
}
