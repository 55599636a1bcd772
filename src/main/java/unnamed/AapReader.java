/*
 * Reassembles fragmented AAP messages per channel, tracks how fragment runs behave on each
 * channel, and hands finished messages to the ConnectionHolder sink. receiveMessage is called once
 * per decoded fragment. It first checks the channel, then runs that channel's PartialMessage state
 * in the FragmentAssembler. Next it updates the StreamHealthTracker arrays and notifies
 * channelListener, and it logs anomalies under a rate limit before delivering. reset stops the
 * sink's read loop and shuts down its scheduler exactly once. Subclasses supply readFrame.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;

public abstract class AapReader {
    public final AaTransport inputStream;
    public final SocketSessionRegistry sessionHandler;
    public final ConnectionHolder messageSink;
    public final SessionEventHandler channelListener;
    public final InjectionBudget logListener;
    public final FaultInjectionLogger log;
    public final StreamHealthTracker channelState;
    public final FragmentAssembler fragmentAssembler;
    /**
     * Cleared at the start of each receiveMessage and read after reassembly; true at that point
     * makes channelListener fire for the channel.
     */
    public boolean messageHandled;
    /**
     * Largest body length seen by logLargestBody; it starts at 0, so the first positive length is
     * always logged.
     */
    public int largestBodyLength;
    /**
     * Checked first in receiveMessage, which then drops every fragment; volatile so a write from
     * another thread takes effect on the next call.
     */
    public volatile boolean stopped;
    /**
     * These three arrays are indexed by StreamEvt ordinal and drive the per-event log limit in
     * receiveMessage: reports made, time of the last report, and reports held back since then.
     */
    public final int[] reportCounts;
    public final long[] lastReportTimes;
    public final int[] suppressedCounts;
    /**
     * The same limit for logSkipped, shared by every skip reason.
     */
    public int skipLogCount;
    public long lastSkipLogTime;
    public int suppressedSkipCount;

    public AapReader(AaTransport inputStream, SocketSessionRegistry sessionHandler, ConnectionHolder messageSink,
            SessionEventHandler channelListener, InjectionBudget logListener) {
        this.inputStream = inputStream;
        this.sessionHandler = sessionHandler;
        this.messageSink = messageSink;
        this.channelListener = channelListener;
        this.logListener = logListener;
        log = new FaultInjectionLogger("AapRead");
        // The listener is optional; with null the logger gets none.
        if (logListener != null) {
            log.logInjectionEnabled(logListener);
        }
        channelState = new StreamHealthTracker(7);
        fragmentAssembler = new FragmentAssembler(new SwitchTask(this, 1), new ReaderCallback(this, 0), new ReaderCallback(this, 1));
        // Sized from StreamEvt.entries so every event ordinal has a slot.
        reportCounts = new int[StreamEvt.entries.size()];
        lastReportTimes = new long[StreamEvt.entries.size()];
        suppressedCounts = new int[StreamEvt.entries.size()];
    }

    /**
     * Handles one fragment. Flag bit 0 marks the first fragment and bit 1 the last, and length is
     * the declared whole-message length, which is only used from first fragments. A completed or
     * passthrough message goes to messageSink, while stats and logs are updated for every fragment
     * that gets past the early returns.
     */
    public final void receiveMessage(DecodedMessage message, int length) {
        if (stopped) return;
        int size = message.size;
        // An empty first fragment has no type bytes, so it is dropped before any channel state
        // changes.
        if (size == 0 && (message.flags & 1) != 0) {
            logSkipped("no application data on channel " + message.channel);
            return;
        }
        messageHandled = false;
        FragmentAssembler assembler = fragmentAssembler;
        PartialMessage[] partials = assembler.partials;
        byte[] data = message.data;
        int ch = message.channel;
        // Channels outside the assembler's table are rejected before partials is indexed; this
        // returns before stats and delivery too.
        if (ch < 0 || ch >= partials.length) {
            ProtocolErrors.report("Invalid AAP channel " + ch);
            return;
        }
        byte flags = message.flags;
        boolean first = (flags & 1) != 0;
        boolean last = (flags & 2) != 0;
        AapMessage2 assembled;
        // Reassembles fragment runs; yields a message once it is complete
        assemble: {
            if (!first || size != 0) {
                if (first) {
                    // A new first fragment throws away any run still in progress on this channel
                    // before starting over.
                    assembler.clearChannel(ch, true);
                    if (last) {
                        // A single-fragment message needs at least the two type bytes; otherwise
                        // it is reported and dropped.
                        if (size < 2) {
                            assembler.clearChannel(ch, false);
                            assembler.errorCallback.report("message has no complete type on channel " + ch);
                            assembled = null;
                            break assemble;
                        }
                        // An unfragmented message is delivered as the same object, with no copy.
                        assembled = message;
                        break assemble;
                    }
                    // Large media data on the video channels is passed on fragment by fragment
                    boolean passthrough = (ch == 2 || ch == 14) && (flags & 4) == 0
                            && message.messageType >= 0 && message.messageType < 2 && size >= 15;
                    // A passthrough run gets no buffer, so each later fragment is forwarded on its
                    // own. Example: a 20-byte first fragment on channel 2 with bit 2 clear and
                    // messageType 1 qualifies, while the same fragment on channel 3 is buffered.
                    partials[ch] = new PartialMessage(message, length, passthrough, passthrough ? null : new byte[0]);
                }
                // A continuation with no run in progress finds partial null and is dropped here;
                // the stats below still record it as orphaned.
                PartialMessage partial = partials[ch];
                if (partial != null) {
                    AapMessage2 firstFragment = partial.first;
                    int totalLength = partial.totalLength;
                    // Flag bits 2 and 3 must match the first fragment for the whole run; a
                    // mismatch drops the run and returns before stats and delivery.
                    if ((flags & 0xc) != (firstFragment.flags & 0xc)) {
                        assembler.clearChannel(ch, false);
                        ProtocolErrors.report("AAP fragment routing changed on channel " + ch);
                        return;
                    }
                    // Collects the two-byte message type from the start of the run
                    for (int pos = 0; partial.headerBytes < 2 && pos < size; pos++) {
                        // Bytes are read from data index 0 onward until two are collected,
                        // possibly across fragments. Example: a first fragment holding only 0x80,
                        // followed by one starting 0x03, gives header 0x8003.
                        partial.header = partial.header << 8 | data[pos] & 0xff;
                        partial.headerBytes++;
                    }
                    // A run marked discarding swallows fragments until its last one, which clears
                    // the channel.
                    if (partial.discarding) {
                        if (last) {
                            assembler.clearChannel(ch, false);
                        }
                        assembled = null;
                    } else if (first && (length < 2 || length > 8388608 || size > length)) {
                        assembler.abort(ch, partial, last, "invalid message length " + length);
                        assembled = null;
                    } else if (partial.passthrough) {
                        if (last) {
                            assembler.clearChannel(ch, false);
                        }
                        assembled = new AapMessage2(ch, message.flags, firstFragment.messageType, message.dataOffset, message.size, message.data);
                    } else {
                        int filled = partial.received;
                        // Written as totalLength - filled, so an oversized fragment is caught
                        // without computing a sum that could overflow int; received never exceeds
                        // totalLength.
                        if (size > totalLength - filled) {
                            assembler.abort(ch, partial, last, "fragments exceed declared size");
                            assembled = null;
                        } else {
                            int needed = filled + size;
                            byte[] buffer = partial.buffer;
                            if (needed > buffer.length) {
                                // Grows the buffer within the declared size and the shared reassembly budget
                                int capacity = Math.min(totalLength,
                                        Math.min(Math.max(needed, Math.max(1024, buffer.length * 2)),
                                        buffer.length + 16777216 - assembler.bufferedBytes));
                                // Example: an empty buffer, needed 600, totalLength 5000 and
                                // nothing else buffered give max(600, max(1024, 0)) = 1024, a
                                // budget term of 16777216, so capacity is 1024. A capacity below
                                // needed means the 16 MiB budget shared by all channels is used
                                // up.
                                if (capacity < needed) {
                                    assembler.abort(ch, partial, last, "reassembly budget exhausted");
                                    assembled = null;
                                    break assemble;
                                }
                                partial.buffer = Arrays.copyOf(buffer, capacity);
                                // bufferedBytes grows by the added capacity only, so it tracks the
                                // bytes held by all partial buffers together.
                                assembler.bufferedBytes = capacity - buffer.length + assembler.bufferedBytes;
                            }
                            byte[] grown = partial.buffer;
                            // Copies this fragment's size bytes into the buffer at the current
                            // received offset; received then advances by size.
                            ArrayHelpers.copyInto(data, partial.received, 0, grown, size);
                            int total = partial.received += size;
                            if (last) {
                                // A run completes only when its last fragment brings received
                                // exactly to the declared length; a short run is aborted.
                                if (total == totalLength) {
                                    assembler.clearChannel(ch, false);
                                    // The type is the first two buffered bytes, big-endian, and
                                    // the payload starts at offset 2. The flags gain bits 0 and 1,
                                    // so the result looks like one whole message.
                                    int type = (grown[0] & 0xff) << 8 | grown[1] & 0xff;
                                    assembled = new AapMessage2(ch, (byte) (flags & 0xff | 3), type, 2, partial.received, grown);
                                } else {
                                    assembler.abort(ch, partial, last, "incomplete message");
                                    assembled = null;
                                }
                            } else {
                                assembled = null;
                            }
                        }
                    }
                } else {
                    assembled = null;
                }
            } else {
                assembled = null;
            }
        }
        boolean delivered = assembled != null;
        boolean handled = messageHandled;
        ChannelFragmentStats status = null;
        // Health tracking runs for every fragment that reaches this point, whether or not
        // reassembly produced a message.
        int[] lengths = channelState.expectedLengths;
        int[] totals = channelState.fragmentCounts;
        long[] received = channelState.receivedBytes;
        boolean[] active = channelState.inRun;
        // Channels beyond the tracker's tables are not tracked.
        if (ch >= 0 && ch < active.length) {
            boolean start = (flags & 1) != 0;
            boolean end = (flags & 2) != 0;
            if (start) {
                // A new start while a run is still open reports the unfinished run as
                // TRUNCATED_RUN with its old counts before they are overwritten.
                if (active[ch]) {
                    status = new ChannelFragmentStats(ch, StreamEvt.TRUNCATED_RUN,
                            lengths[ch], received[ch], totals[ch]);
                }
                active[ch] = !end;
                lengths[ch] = length;
                received[ch] = size;
                totals[ch] = 1;
            } else if (!active[ch]) {
                // A continuation with no open run is reported as ORPHANED_FRAGMENT.
                status = new ChannelFragmentStats(ch, StreamEvt.ORPHANED_FRAGMENT, 0, size, 0);
            } else {
                received[ch] += size;
                totals[ch]++;
                if (end) {
                    active[ch] = false;
                    // Example: a declared length of 3000 followed by fragments of 1000 and 1500
                    // ends at 2500 received and reports DELTA_CHANGED.
                    if (received[ch] != lengths[ch]) {
                        status = new ChannelFragmentStats(ch, StreamEvt.DELTA_CHANGED,
                                lengths[ch], received[ch], totals[ch]);
                    }
                }
            }
        }
        boolean interesting = false;
        // Only events on channels 2 and 14 count as interesting. Their event must be one of the
        // first three StreamEvt ordinals; otherwise ErrorReporter2 is called and the method
        // returns without logging or delivering.
        if (status != null
                && (status.channel == 2 || status.channel == 14)) {
            int ordinal = status.type.ordinal();
            if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                ErrorReporter2.noBranchMatched();
                return;
            }
            interesting = true;
        }
        // The flag passed to channelListener is true only for an unhandled, delivered message on
        // channel 2 or 14 whose run ended with DELTA_CHANGED.
        if (handled || interesting) {
            channelListener.invoke(ch, !handled
                    && delivered
                    && status != null
                    && (status.channel == 2 || status.channel == 14)
                    && status.type == StreamEvt.DELTA_CHANGED);
        }
        if (status != null) {
            StreamEvt evt = status.type;
            String channelName;
            // Channel 13 and channels above 15 log as UNK.
            switch (ch) {
                case 0:
                    channelName = "CONTROL";
                    break;
                case 1:
                    channelName = "SENSOR";
                    break;
                case 2:
                    channelName = "VIDEO";
                    break;
                case 3:
                    channelName = "INPUT";
                    break;
                case 4:
                    channelName = "AUDIO1";
                    break;
                case 5:
                    channelName = "AUDIO2";
                    break;
                case 6:
                    channelName = "AUDIO";
                    break;
                case 7:
                    channelName = "MIC";
                    break;
                case 8:
                    channelName = "BLUETOOTH";
                    break;
                case 9:
                    channelName = "MUSIC_PLAYBACK";
                    break;
                case 10:
                    channelName = "NAVIGATION_DIRECTIONS";
                    break;
                case 11:
                    channelName = "NOTIFICATION";
                    break;
                case 12:
                    channelName = "PHONE_STATUS";
                    break;
                case 14:
                    channelName = "VIDEO_AUX";
                    break;
                case 15:
                    channelName = "INPUT_AUX";
                    break;
                default:
                    channelName = "UNK";
                    break;
            }
            int ord = evt.ordinal();
            long now = SystemClock.elapsedRealtime();
            // Each event kind logs freely for its first ten reports, then at most once per 60
            // seconds. Example: after ten reports, events 5 s apart log only once 60 s have passed
            // since the last line, and that line mentions the 11 held back.
            boolean shouldLog = reportCounts[ord] < 10
                    || now - lastReportTimes[ord] >= 60000;
            if (!shouldLog) {
                suppressedCounts[ord]++;
            } else {
                int suppressed = suppressedCounts[ord];
                suppressedCounts[ord] = 0;
                reportCounts[ord]++;
                lastReportTimes[ord] = now;
                AppLog.warn("AapRead: %s on %s - %s%s",
                        evt,
                        channelName,
                        status,
                        suppressed > 0 ? " (and " + suppressed + " more since the last report)" : "");
            }
        }
        if (assembled != null) {
            // Handler exceptions are caught and logged as skipped messages, so they never
            // propagate out of receiveMessage.
            try {
                this.messageSink.handle(assembled);
            } catch (Exception e) {
                String desc = e.getClass().getSimpleName();
                String msg = e.getMessage();
                logSkipped("handler " + desc + " on channel " + message.channel + ": " + msg);
            }
        }
    }

    /**
     * Logs only when a new maximum reaches a higher power of two. Example: with 3000 stored, 4000
     * updates silently because both have highest bit 2048, while 5000 logs because 4096 exceeds
     * 2048.
     */
    public final void logLargestBody(int channel, int length) {
        if (length > this.largestBodyLength) {
            boolean bigJump = Integer.highestOneBit(length) > Integer.highestOneBit(this.largestBodyLength);
            this.largestBodyLength = length;
            if (bigJump) {
                String name;
                switch (channel) {
                    case 0:
                        name = "CONTROL";
                        break;
                    case 1:
                        name = "SENSOR";
                        break;
                    case 2:
                        name = "VIDEO";
                        break;
                    case 3:
                        name = "INPUT";
                        break;
                    case 4:
                        name = "AUDIO1";
                        break;
                    case 5:
                        name = "AUDIO2";
                        break;
                    case 6:
                        name = "AUDIO";
                        break;
                    case 7:
                        name = "MIC";
                        break;
                    case 8:
                        name = "BLUETOOTH";
                        break;
                    case 9:
                        name = "MUSIC_PLAYBACK";
                        break;
                    case 10:
                        name = "NAVIGATION_DIRECTIONS";
                        break;
                    case 11:
                        name = "NOTIFICATION";
                        break;
                    case 12:
                        name = "PHONE_STATUS";
                        break;
                    case 14:
                        name = "VIDEO_AUX";
                        break;
                    case 15:
                        name = "INPUT_AUX";
                        break;
                    default:
                        name = "UNK";
                        break;
                }
                AppLog.info("AapRead: largest message body so far: %d bytes (on %s)", length, name);
            }
        }
    }

    /**
     * Uses the same ten-then-once-a-minute limit as the event logs. The printed count is read
     * before it is reset, so it shows how many were held back since the previous logged skip.
     */
    public final void logSkipped(String reason) {
        long now = SystemClock.elapsedRealtime();
        boolean shouldLog = skipLogCount < 10 || now - lastSkipLogTime >= 60000;
        int suppressed = suppressedSkipCount;
        if (!shouldLog) {
            suppressedSkipCount++;
        } else {
            suppressedSkipCount = 0;
            skipLogCount++;
            lastSkipLogTime = now;
            AppLog.warn("AapRead: skipped message: %s (suppressed=%d)", reason, suppressed);
        }
    }

    /**
     * Stops the sink's read loop, then shuts down its scheduler under the lock: each pending
     * runnable is removed through the canceller, the map is cleared and a final MessageTask (kind
     * 24) is posted with no delay. Later calls see released set and post nothing.
     */
    public final void reset() {
        ConnectionHolder handler = this.messageSink;
        handler.runFlag.running = false;
        DelayedActionScheduler scheduler = (DelayedActionScheduler) handler.scheduler;
        SwitchTask task = new SwitchTask(handler, 0);
        synchronized (scheduler.lock) {
            if (!scheduler.released) {
                scheduler.released = true;
                // Cancels every pending task before posting the final one
                for (WidgetCarrier pending : (Collection<WidgetCarrier>) ((LinkedHashMap) scheduler.pending).values()) {
                    CancelCallback remover = (CancelCallback) scheduler.key;
                    remover.remove(pending.eventSink);
                }
                ((LinkedHashMap) scheduler.pending).clear();
                ((BranchedFunction) scheduler.delayInvoker).invoke(new MessageTask(24, scheduler, task), 0L);
            }
        }
    }

    /**
     * Subclasses define how a frame is read from the transport and what the returned int means.
     */
    public abstract int readFrame(AaTransport transport);
}
