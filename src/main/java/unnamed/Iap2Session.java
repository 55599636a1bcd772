/*
 * Drives an iAP2 handshake from queued link events. processIncoming drains the controller's event
 * queue, the framer splits link data into messages, and each message is answered according to the
 * CSM handshake phase. processMessages then queues the outgoing bytes on the controller and
 * collects follow-up tasks in pending. reportError, flush, stop and nextDelay hold lock, and
 * flushPending runs the collected tasks outside it. The first error is latched, and after that the
 * session writes nothing more.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Runs the iAP2 side of a wired CarPlay link: parses the frames the iPhone
// sends, answers them through the CSM state and queues follow-up work.
public final class Iap2Session {
    /**
     * Holds the handshake phase, flags, counters and deadline that the reply logic below reads and
     * changes directly.
     */
    public final CarPlayNativeSession state;
    public final CloseOnceStream sink;
    public final WiredCarPlayChannel executor;
    /**
     * Invoked to get the current time as a Number, which stamps queued data and is used in
     * nextDelay.
     */
    public final Function0 clock;
    /**
     * Holds follow-up tasks. Processing and reportError add to it, and flushPending or stop
     * empties it.
     */
    public final ArrayList pending;
    public final SessionController events;
    /**
     * Set by the first reportError. After that, later errors are dropped and flush does nothing.
     */
    public boolean failed;
    /**
     * stop sends a session stop only when this is set.
     */
    public boolean identifyStarted;
    public final Object lock;
    public final ByteStreamFrameParser framer;
    public Thread thread;
    /**
     * Set once by stop. It blocks further flushes, and errors reported afterwards queue no tasks.
     */
    public volatile boolean stopped;

    /**
     * Dispatches each action by its type. Bytes from a SendAction are queued with the current
     * clock time, text is logged, a NamedEntry is reported as an error, and the remaining known
     * kinds become pending tasks. An unknown kind stops processing for the rest of the list.
     */
    public final void processMessages(List messages) {
        Iterator it = messages.iterator();

        while (it.hasNext()) {
            Iap2Action action = (Iap2Action) it.next();
            if (action instanceof SendAction) {
                byte[] bytes = ((SendAction) action).message.encode();
                long now = ((Number) this.clock.invoke()).longValue();
                this.events.queueData(now, bytes);
            } else {
                boolean isText = action instanceof TextPayload;
                ArrayList arrayList = this.pending;
                if (isText) {
                    String str = ((TextPayload) action).text;
                    Log4.i(str);

                    // The logged text also serves as the trigger. Only this exact string queues
                    // task 0, so it must match the text added when identification is accepted.
                    if (str.equals("CarPlayNative: iAP2 identification accepted")) {
                        arrayList.add(new SessionTask(this, 0));
                    }
                } else if (action instanceof NamedEntry) {
                    reportError(((NamedEntry) action).name);
                } else if (action instanceof ValueMessage) {
                    arrayList.add(new ConditionSupplier(26, this, (ValueMessage) action));
                } else if (java.util.Objects.equals(action, SignalAction.INSTANCE)) {
                    arrayList.add(new SessionTask(this, 1));
                } else if (!(action instanceof UnhandledMessage)) {
                    Diagnostics.unreachable();
                    return;
                }
            }
        }
    }

    /**
     * Drains the controller's incoming queue until it is empty, framing breaks, or the link ends.
     * now is the time used to set handshake deadlines.
     */
    public final void processIncoming(long now) {
        while (true) {
            ArrayDeque incoming = this.events.events;
            LinkEvent event;
            if (incoming.isEmpty()) {
                event = null;
            } else {
                event = (LinkEvent) incoming.removeFirst();
            }
            if (event == null) {
                return;
            }
            if (event instanceof BytesWrapper) {
                ArrayList messages;
                try {
                    if (false) {
                        throw (CsmFormatException) null;
                    }
                    messages = this.framer.parseFrames(((BytesWrapper) event).bytes);
                } catch (CsmFormatException e) {
                    // A framing error is reported once and stops the drain, so the events still
                    // queued are left where they are.
                    reportError("CarPlayNative: iAP2 framing broke (" + e.getMessage() + ")");
                    return;
                }
                for (Object item : messages) {
                    CsmMessage message = (CsmMessage) item;
                    CarPlayNativeSession csmState = this.state;
                    ActionModeCallback2 signer = csmState.transport;
                    int id = message.messageId;
                    int ordinal = csmState.state.ordinal();
                    List replies;
                    // Replies depend on the phase ordinal. Ordinal 1 handles identification and
                    // MFi authentication, ordinal 2 handles only availability, and every other
                    // phase takes an empty list.
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            replies = CollectionsKt.emptyList();
                        } else if (id != 17152) {
                            replies = ListFactory.listOf(new UnhandledMessage(message));
                        } else {
                            Boolean wired = null;
                            try {
                                // A malformed availability field does not fail the session; it is
                                // logged as not stated.
                                wired = CsmCodec.decodeModeFlag(message);
                            } catch (CsmFormatException e) {
                            }
                            ArrayList list = new ArrayList();
                            String s = wired != null ? String.valueOf(wired.booleanValue()) : "not stated";
                            list.add(new TextPayload("CarPlayNative: iAP2 CarPlay availability, wired ".concat(s)));
                            // Start session is sent at most three times. Counts 0, 1 and 2
                            // increment and send, and from the fourth availability message on only
                            // a note is logged.
                            if (csmState.retries >= 3) {
                                list.add(new TextPayload("CarPlayNative: start session not sent again: 3 answers already"));
                            } else {
                                csmState.retries++;
                                CollectionsKt.addAll(list, csmState.startSession());
                            }
                            replies = list;
                        }
                    } else {
                        AppIdentity identity = csmState.identity;
                        ArrayList list;
                        switch (id) {
                            case 7424: {
                                // Identification is rebuilt on each request, leaving out any
                                // messages named by an earlier rejection.
                                CsmMessage identification = ProgramAssembler.assemble(identity, csmState.pending);
                                replies = ListFactory.listOf(new SendAction(identification));
                                break;
                            }
                            // Identification and authentication can finish in either order.
                            // Whichever finishes second appends the ready actions; if
                            // identification finishes first, authentication has 30000 ms from now.
                            case 7426: {
                                csmState.acknowledged = true;
                                list = new ArrayList();
                                replies = list;
                                list.add(new TextPayload("CarPlayNative: iAP2 identification accepted"));
                                if (csmState.verified) {
                                    CollectionsKt.addAll(list, csmState.startHandshake());
                                    break;
                                }
                                csmState.deadline = now + 30000L;
                                break;
                            }
                            case 7427: {
                                SetPair rejection;
                                try {
                                    rejection = CsmCodec.decodeU16Lists(message);
                                } catch (CsmFormatException e) {
                                    replies = csmState.failWith("CarPlayNative: the iPhone rejected the identification ("
                                            + e.getMessage() + ")");
                                    break;
                                }
                                LinkedHashSet unsupported = rejection.first;
                                Set invalid = rejection.second;
                                List knownMessages = ListUtils.plus(ProgramAssembler.typeCodesSecondary, ProgramAssembler.typeCodesPrimary);
                                // A retry is allowed only once. It needs a rejection with no
                                // invalid entries and at least one unsupported entry, and every
                                // unsupported entry must appear in Identification's received or
                                // sent message lists, so it can be dropped.
                                boolean canRetry = invalid.isEmpty() && !unsupported.isEmpty() && knownMessages.containsAll(unsupported);
                                if (!csmState.ready && canRetry) {
                                    csmState.ready = true;
                                    // The omitted set stays in place, so later identification
                                    // requests also leave these messages out.
                                    csmState.pending = unsupported;
                                    TextPayload note = new TextPayload("CarPlayNative: iAP2 identification again without "
                                            .concat(ListUtils.join(unsupported, ",", new ItemFormatter(26), 30)));
                                    CsmMessage identification = ProgramAssembler.assemble(identity, csmState.pending);
                                    replies = ListFactory.listOf(new Iap2Action[]{note, new SendAction(identification)});
                                    break;
                                }
                                replies = csmState.failWith("CarPlayNative: the iPhone rejected the identification ("
                                        + ListUtils.join(kotlin.collections.SetsKt.plus(invalid, (Iterable) unsupported), ",", new ItemFormatter(25), 30) + ")");
                                break;
                            }
                            case 43520: {
                                // Only the first certificate request that arrives before
                                // identification extends the deadline. max keeps a deadline that
                                // is already later: with a deadline of 50000 and now at 10000, it
                                // stays 50000.
                                if (!csmState.acknowledged && !csmState.authenticating) {
                                    csmState.authenticating = true;
                                    csmState.deadline = Math.max(csmState.deadline, now + 30000L);
                                }
                                try {
                                    byte[] certificate = (byte[]) signer.certificate;
                                    // The certificate is copied before encoding. If encoding
                                    // throws IllegalArgumentException, the handshake fails instead
                                    // of the loop breaking.
                                    CsmMessage response = CsmCodec.encodeSetPayload(Arrays.copyOf(certificate, certificate.length));
                                    replies = ListFactory.listOf(new SendAction(response));
                                    break;
                                } catch (IllegalArgumentException e) {
                                    replies = csmState.failWith("CarPlayNative: the MFi signer answer does not fit a message");
                                    break;
                                }
                            }
                            case 43522: {
                                byte[] challenge = null;
                                try {
                                    if (false) {
                                        throw (CsmFormatException) null;
                                    }
                                    challenge = message.findBodyById(0);
                                } catch (CsmFormatException e) {
                                }
                                // A missing or malformed challenge parameter fails the handshake.
                                if (challenge == null) {
                                    replies = csmState.failWith("CarPlayNative: the iPhone sent an MFi challenge with no data");
                                    break;
                                }
                                // Only challenges of 1 to 128 bytes are signed. An empty or a
                                // 200-byte challenge fails, with its length in the message.
                                if (challenge.length >= 1 && challenge.length <= 128) {
                                    try {
                                        CsmMessage response = CsmCodec.encodeGetPayload(signer.sign(challenge));
                                        replies = ListFactory.listOf(new SendAction(response));
                                        break;
                                    } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
                                        replies = csmState.failWith("CarPlayNative: the MFi signer answer does not fit a message");
                                        break;
                                    }
                                }
                                replies = csmState.failWith("CarPlayNative: the MFi challenge has " + challenge.length
                                        + " bytes; the signer takes 1 to 128");
                                break;
                            }
                            case 43524:
                                replies = csmState.failWith("CarPlayNative: the iPhone rejected the MFi signature");
                                break;
                            case 43525: {
                                csmState.verified = true;
                                list = new ArrayList();
                                replies = list;
                                list.add(new TextPayload("CarPlayNative: authentication succeeded"));
                                if (csmState.acknowledged) {
                                    CollectionsKt.addAll(list, csmState.startHandshake());
                                    break;
                                }
                                // If authentication finishes before identification, identification
                                // gets only 10000 ms more.
                                csmState.deadline = now + 10000L;
                                break;
                            }
                            default: {
                                // Any other id in this phase fails the handshake. The message
                                // names identification until identification has been accepted.
                                String phase = !csmState.acknowledged ? "identification" : "authentication";
                                replies = csmState.failWith("CarPlayNative: unexpected iAP2 message " + CsmCodec.toHexString(id) + " during " + phase);
                                break;
                            }
                        }
                    }
                    // Replies are acted on one message at a time, so bytes for one message are
                    // queued before the next message is handled.
                    processMessages(replies);
                }
                continue;
            }
            // A LinkNotice is skipped and draining goes on. A LinkEnded reports its reason, or
            // "closed" when there is none, and stops. Any other event is unreachable.
            if (!(event instanceof BufferHolder)) {
                if (event instanceof SourceHolder) {
                    StringBuilder builder = new StringBuilder("iAP2 link ended (");
                    CloseInfo reason = ((SourceHolder) event).source;
                    reportError(builder.append(reason != null ? reason.reason : "closed").append(')').toString());
                    return;
                }
                Diagnostics.unreachable();
                return;
            }
        }
    }

    /**
     * Only the first error counts. After stop, the error is still latched but no task is queued.
     * The report itself runs later, from pending, through flushPending.
     */
    public final void reportError(String str) {
        synchronized (this.lock) {
            if (this.failed) {
                return;
            }
            this.failed = true;
            if (this.stopped) {
                return;
            }
            this.pending.add(new ConditionSupplier(25, this, str));
        }
    }

    /**
     * Takes a copy of pending and clears it under the lock, then runs the tasks outside the lock.
     * Tasks can therefore call back into the session, and anything they add waits for the next
     * flush.
     */
    public final void flushPending() {
        Iterable tasks;
        synchronized (this.lock) {
            tasks = ListUtils.toList(this.pending);
            this.pending.clear();
        }
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            ((Function0)it.next()).invoke();
        }
    }

    /**
     * Takes and resets everything queued in the controller's output buffer, and writes it to the
     * sink only when it is not empty. It does not lock on its own; flush and stop call it while
     * holding lock.
     */
    public final void writeOutput() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = this.events.outputBuffer;
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.reset();
        if (!(byteArray.length == 0)) {
            this.sink.delegate.write(byteArray);
            return;
        }
        return;
    }

    /**
     * While the phase is Running, each flush asks CSM for start-session actions and then writes
     * the output. A write failure is reported, and the resulting task runs in this same call. An
     * early return because the session is stopped or failed also skips flushPending.
     */
    public final void flush() {
        synchronized (this.lock) {
            if (this.stopped || this.failed) {
                return;
            }
            try {
                CarPlayNativeSession csmState = this.state;
                List actions = csmState.state == HandshakeState.Running ? csmState.startSession() : CollectionsKt.emptyList();

                processMessages(actions);
                writeOutput();
            } catch (IOException e) {
                reportError("iAP2 stream write failed (" + e.getClass().getSimpleName() + ')');
            }
        }
        flushPending();
    }

    /**
     * Runs only once. Pending work is cleared before and after the stop is sent, so no follow-up
     * task survives stop. The session stop is sent only if identification had started and nothing
     * failed, and write errors are ignored.
     */
    public final void stop() {
        synchronized (this.lock) {
            if (this.stopped) {
                return;
            }
            this.stopped = true;
            this.pending.clear();
            if (this.failed || !this.identifyStarted) {
                return;
            }
            try {
                List actions = this.state.stopSession();

                processMessages(actions);
                writeOutput();
            } catch (IOException ignored) {
            }
            this.pending.clear();
        }
    }

    /**
     * Returns the milliseconds until the controller's next timeout, clamped to 1–250, or 250 when
     * there is none. For example, a timeout at 1100 with the clock at 1000 gives 100, and a
     * timeout already passed gives 1.
     */
    public final long nextDelay() {
        Long nextTimeout;
        synchronized (this.lock) {
            nextTimeout = this.events.nextTimeout();
        }
        if (nextTimeout == null) {
            return 250L;
        }
        return HeadUnitUtils2.clampLong(nextTimeout.longValue() - ((Number) this.clock.invoke()).longValue(), 1L, 250L);
    }

    /**
     * Drops the follow-up tasks and the output not yet written (the manager's RETRY_AIRPLAY step),
     * so the next flush starts from what the phone says next.
     */
    public final void discardPending() {
        synchronized (this.lock) {
            this.pending.clear();
            this.events.outputBuffer.reset();
        }
    }

    /**
     * Each session gets its own lock, pending list and framer. thread starts null, and stopped and
     * failed start false.
     */
    public Iap2Session(CloseOnceStream closeOnceStream, SessionController sessionController, CarPlayNativeSession csmState, Function0 supplier, WiredCarPlayChannel wiredCarPlayChannel) {
        this.sink = closeOnceStream;
        this.events = sessionController;
        this.state = csmState;
        this.clock = supplier;
        this.executor = wiredCarPlayChannel;
        this.lock = new Object();
        this.pending = new ArrayList();
        this.framer = new ByteStreamFrameParser();
    }
}
