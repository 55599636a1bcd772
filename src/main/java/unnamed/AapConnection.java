/*
 * The receiving end of a video thread (AapTransport2): it hands each media message that the thread
 * delivers to the transport's listener, as the transport does for the other channels. Once closed
 * it holds no transport, and the thread stops queueing.
 */
package unnamed;

import java.util.Arrays;

public final class AapConnection {
    public volatile AapTransport transport;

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
        AapTransport t = this.transport;
        AapTransport.Listener listener = t != null ? t.listener : null;
        if (listener != null) {
            listener.onMessage(t, message.channel, message.messageType, Arrays.copyOfRange(message.data, message.dataOffset, message.size));
        }
    }

    public void close() {
        this.transport = null;
    }
}
