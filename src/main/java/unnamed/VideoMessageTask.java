/*
 * Delivers one queued video message to the transport's connection on a worker thread. It delivers
 * only if the session it was captured with still matches the channel's current session or, for
 * qualifying chunks, that session's linked one. Cleanup runs whatever happens, keeping the
 * transport's pending count and buffer returns balanced.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoMessageTask implements Runnable {
    public final AapMessage2 chunk;
    public final Integer droppedChannelId;
    public final int messageType;
    public final byte[] payload;
    public final MediaSession2 session;
    public final AapTransport2 transport;
    public final long timestamp;

    public VideoMessageTask(AapTransport2 aapTransport2, int i, AapMessage2 protocolMessage, MediaSession2 mediaSession2, long j, byte[] bArr, Integer num) {
        this.transport = aapTransport2;
        this.messageType = i;
        this.chunk = protocolMessage;
        this.session = mediaSession2;
        this.timestamp = j;
        this.payload = bArr;
        this.droppedChannelId = num;
    }

    @Override
    public final void run() {
        AapTransport2 transport = this.transport;
        final Function2 function2 = transport.dropListener;
        final AtomicInteger atomicInteger = transport.pendingCount;
        final int i = this.messageType;
        final AapMessage2 protocolMessage = this.chunk;
        final long j = this.timestamp;
        final byte[] bArr = this.payload;
        final Integer num = this.droppedChannelId;
        try {
            // receipt is the session registered for this channel now, which may have changed since
            // the task was queued.
            MediaSession2 receipt = (MediaSession2) transport.sessions.get(i);
            int chunkType = protocolMessage.messageType;
            MediaSession2 session = this.session;
            // Type 32768 always qualifies; type 1 only without an active session.
            boolean z = true;
            if (chunkType != 32768) {
                if (chunkType == 1) {
                    if (session != null && session.active) {
                        z = false;
                    }
                } else {
                    z = false;
                }
            }
            Long currentId = receipt != null ? Long.valueOf(receipt.generation) : null;
            Long sessionId = session != null ? Long.valueOf(session.generation) : null;
            // Matching ids deliver directly. Otherwise, take a current id of 7 with linkedId 5 and
            // a captured session id of 5: a 32768 chunk is delivered, while a type 2 chunk is
            // dropped.
            if (!ObjectsUtil.areEqual(currentId, sessionId)) {
                if (z && ObjectsUtil.areEqual(receipt != null ? receipt.previousGeneration : null, session != null ? Long.valueOf(session.generation) : null)) {
                    transport.receiver.deliver(protocolMessage, session, j);
                }
            } else {
                transport.receiver.deliver(protocolMessage, session, j);
            }
        } catch (Exception e) {
            AppLog.d("Error processing video message", e);
        } finally {
            atomicInteger.decrementAndGet();
            transport.recycleBuffer(bArr);
            if (num != null) {
                function2.invoke(Integer.valueOf(i), num);
            }
        }
    }
}
