/*
 * Copies incoming protocol messages into pooled buffers and posts them to a handler thread,
 * allowing at most 256 pending posts. Past that limit messages are shed, logged once, and video
 * shedding posts a flow-control task. Whenever a flagged message is not queued, dropListener
 * receives its channel and session id. reset closes the receiver and clears all counters, the pool
 * and the handler.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class AapTransport2 {
   public static final AapTransportCompanion Companion = new AapTransportCompanion();
   public volatile ThreadHandlerPair handler;
   /**
    * lastVideoShed and lastSentAt record the last flow-control state posted, so repeat posts are
    * skipped while saturated.
    */
   public Boolean lastVideoShed;
   public Long lastSentAt;
   public final int channel;
   public final AapConnection receiver;
   public final String name;
   public final KeyedLookup sessions;
   public final DropListener dropListener;
   public final KeyedLookup cache;
   public final LinkedBlockingQueue freeBuffers;
   public final AtomicInteger pendingCount;
   public final AtomicLong shedCount;

   public AapTransport2(int channel, AapConnection receiver, String name, KeyedLookup sessions, DropListener dropListener) {
      DumbCache cache = new DumbCache(16);
      this.channel = channel;
      this.receiver = receiver;
      this.name = name;
      this.sessions = sessions;
      this.dropListener = dropListener;
      this.cache = cache;
      this.freeBuffers = new LinkedBlockingQueue<>();
      this.pendingCount = new AtomicInteger(0);
      this.shedCount = new AtomicLong(0L);
   }

   public final boolean dispatch(AapMessage2 message) {
      boolean isVideo = AapConnection.isVideo(message);
      long start = System.nanoTime();
      MediaSession2 session = (MediaSession2) this.sessions.get(message.channel);
      int messageType = message.messageType;
      byte flags = message.flags;
      Integer closingSession;
      // Only type 0 with flag bit 2, and no ackless session, gets a closing id: the session's id,
      // or 0 when no session exists.
      if (messageType == 0 && (flags & 2) != 0 && (session == null || !session.ackless)) {
         closingSession = session != null ? session.sessionId : 0;
      } else {
         closingSession = null;
      }

      // The volatile handler is read once, so a concurrent reset nulling it cannot affect this
      // call.
      ThreadHandlerPair handler = this.handler;
      if (handler != null && this.receiver.transport != null) {
         int messageChannel = message.channel;
         // With 255 pending the message is queued and the count becomes 256; the next message is
         // shed.
         if (this.pendingCount.get() < 256) {
            // Clearing this lets the next saturation post flow control afresh.
            this.lastVideoShed = null;
            int size = message.size;
            byte[] item;
            // Reuse a pooled buffer that fits the payload, else allocate a new one
            do {
               // Pooled buffers smaller than the payload are polled and discarded, not put back.
               item = (byte[]) this.freeBuffers.poll();
               if (item == null) {
                  // New buffers are at least 65536 bytes, so most later payloads fit on reuse.
                  item = new byte[Math.max(size, 65536)];
                  break;
               }
            } while (item.length < size);

            // Copies size bytes from index 0 and keeps the original dataOffset, so the copy's
            // layout matches.
            System.arraycopy(message.data, 0, item, 0, size);
            AapMessage2 copy = new AapMessage2(messageChannel, message.flags, message.messageType, message.dataOffset, size, item);
            // Counted before posting. If post returns false, as on a quitting looper, the count is
            // undone and the buffer pooled.
            this.pendingCount.incrementAndGet();
            VideoMessageTask task = new VideoMessageTask(this, messageChannel, copy, session, start, item, closingSession);
            if (!handler.handler.post(task)) {
               this.pendingCount.decrementAndGet();
               this.recycleBuffer(item);
               if (closingSession != null) {
                  this.dropListener.invoke(messageChannel, closingSession);
                  return isVideo;
               }
            }

            return isVideo;
         }

         // Too many messages queued: shed this one, logging only the first time
         if (this.shedCount.getAndIncrement() == 0L) {
            int lane = this.channel;
            // Channel 2 has its own text; even channels 0 to 14 map to names, and anything else
            // prints UNK.
            AppLog.warn(lane == 2
               ? "AapTransport: the video thread is 256 messages behind, shedding - see videoShed= on the transport dispatch line for how many"
               : new StringBuilder("AapTransport: the ").append(
                  lane != 0
                  ? lane != 2
                  ? lane != 4
                  ? lane != 6
                  ? lane != 8
                  ? lane != 10 ? lane != 12 ? lane != 14 ? "UNK" : "VIDEO_AUX" : "PHONE_STATUS" : "NAVIGATION_DIRECTIONS"
                  : "BLUETOOTH" : "AUDIO" : "AUDIO1" : "VIDEO" : "CONTROL")
                  .append(" thread is 256 messages behind, shedding").toString());
         }

         if (isVideo) {
            this.postFlowControl(true);
         }

         if (closingSession != null) {
            this.dropListener.invoke(messageChannel, closingSession);
            return isVideo;
         }
      } else if (closingSession != null) {
         this.dropListener.invoke(message.channel, closingSession);
      }

      return isVideo;
   }

   /**
    * The reader's word on a damaged run of this channel (SessionEventHandler type 0): true when a
    * message that lost fragments was still delivered, so the phone is asked for a keyframe.
    */
   public final void setActive(boolean damaged) {
      this.postFlowControl(damaged);
   }

   public final void recycleBuffer(byte[] buffer) {
      LinkedBlockingQueue freeBuffers = this.freeBuffers;
      // The pool holds at most 8 buffers; any extra is simply not kept.
      if (freeBuffers.size() < 8) {
         freeBuffers.offer(buffer);
      }
   }

   public final void reset() {
      try {
         // The finally block clears state even if close throws.
         this.receiver.close();
      } finally {
         this.freeBuffers.clear();
         this.pendingCount.set(0);
         this.shedCount.set(0L);
         this.lastVideoShed = null;
         this.lastSentAt = null;
         this.handler = null;
      }
   }

   public final void postFlowControl(boolean shed) {
      ThreadHandlerPair handler = this.handler;
      if (handler != null) {
         MediaSession2 session = (MediaSession2) this.sessions.get(this.channel);
         boolean saturated = this.pendingCount.get() >= 256;
         // Posts when not saturated, or the session generation differs from the last one sent, or
         // the last shed state is neither TRUE nor equal to shed. Repeated shed=true calls at the
         // same generation therefore post only once.
         if (!saturated || !ObjectsUtil.areEqual(session != null ? Long.valueOf(session.generation) : null, this.lastSentAt)
            || !ObjectsUtil.areEqual(this.lastVideoShed, Boolean.TRUE) && !ObjectsUtil.areEqual(this.lastVideoShed, shed)) {
            ShedTask task = new ShedTask(this, shed, session);
            if (handler.handler.post(task)) {
               // State is recorded only for an accepted post. lastVideoShed stays null when
               // unsaturated, so the next saturated call posts again.
               this.lastSentAt = session != null ? Long.valueOf(session.generation) : null;
               this.lastVideoShed = saturated ? Boolean.valueOf(shed) : null;
            }
         }
      }
   }
}
