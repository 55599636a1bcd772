/*
 * Runs one framed, sequence-numbered session over a byte stream. onData splits incoming bytes into
 * checksummed frames, answers sync frames that carry a SessionConfig, delivers data frames in
 * sequence order into events and acknowledges them. queueData and flushPending cut outgoing bytes
 * into frames inside a send window and keep them in sentFrames until acknowledged. Every outgoing
 * byte, including acks and resends, passes through sendFrame and appendOutput into outputBuffer.
 * Sequence, ack and window values are one byte wide and compared modulo 256; checkTimers drives
 * keep-alive, sync resends, delayed acks and retransmission from a caller-supplied clock, and
 * after fail sets Dead every entry point does nothing.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.jvm.functions.Function1;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SessionController {
    /**
     * Parameters offered in every sync frame and used until the peer sends its own. In constructor
     * order (see how onData rebuilds one): codec is the window (4), width bounds data chunks to
     * width - 10 = 65525 bytes, height is the retransmit timeout (1500), stride the delayed-ack
     * time (100), scaleMode the retry limit (5) and flags the number of delivered frames before an
     * immediate ack (2).
     */
    public final SessionConfig defaultConfig = new SessionConfig(4, 65535, 1500, 100, 5, 2, ListFactory.listOf(
            new ConfigEntry(10, 0, 1),
            new ConfigEntry(11, 2, 1),
            new ConfigEntry(12, 1, 2)
    ));
    /**
     * Replaced when a sync frame is accepted; until then the defaults govern windowing, chunking,
     * acks and retransmission.
     */
    public SessionConfig activeConfig = defaultConfig;
    /**
     * True until onData has checked the peer's leading HEADER_BYTES, or until startHandshake
     * clears it so that check is skipped.
     */
    public boolean awaitingHandshake = true;
    /**
     * Unconsumed input: onData appends to it and afterwards keeps only bytes not yet parsed, such
     * as a partial frame or a trailing 0xFF.
     */
    public byte[] receiveBuffer = new byte[0];
    /**
     * Sequence number (0..255) of the last data frame sent; also written into every control frame.
     */
    public int sendSequence;
    /**
     * Sequence number of the last frame delivered in order; it is the ack byte of every frame this
     * side sends.
     */
    public int recvSequence;
    /**
     * Last sequence the peer acknowledged; (sendSequence - lastAcked) & 0xff is the number of
     * frames in flight.
     */
    public int lastAcked;
    /**
     * SentFrame entries awaiting ack, kept in send order so onAck can drop acknowledged ones from
     * the front.
     */
    public final ArrayList sentFrames = new ArrayList();
    public final ArrayDeque pendingChunks = new ArrayDeque();
    /**
     * Bytes currently held in pendingChunks; queueData refuses to let it pass 1048576.
     */
    public int queuedBytes;
    /**
     * Set once recvSequence has been taken from the peer, either from a sync frame or from the
     * first data frame.
     */
    public boolean negotiated;
    /**
     * Frames that arrived ahead of recvSequence + 1 and wait until the gap before them is filled.
     */
    public final ArrayList outOfOrderFrames = new ArrayList();
    /**
     * Counts frames delivered since this side last sent anything carrying an ack, capped at 255;
     * compared with activeConfig.flags to choose between a delayed and an immediate ack.
     */
    public int retryCount;
    /**
     * Each deadline is null while its timer is off; checkTimers fires it once now reaches it.
     */
    public Long ackDeadline;
    public Long keepAliveDeadline;
    public int keepAliveCount;
    public Long handshakeDeadline;
    public int handshakeCount;
    /**
     * Encoded markers and frames for the transport; appendOutput fails the session rather than let
     * it pass 1048576 bytes.
     */
    public final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    /**
     * Delivered payloads and the final failure reason, in order; new data events are refused once
     * 256 entries are queued.
     */
    public final ArrayDeque events = new ArrayDeque();
    public Iap2LinkState state = Iap2LinkState.Idle;

    /**
     * Checks the timers in a fixed order; any of them may call fail, so a failure returns before
     * later timers run. Example: an unanswered sync frame is resent every 500 units of now, and
     * the 21st expiry, after 20 resends, fails with SYNC_TIMEOUT.
     */
    public void checkTimers(long now) {
        if (state == Iap2LinkState.Dead) {
            return;
        }
        // HEADER_BYTES is resent every 1000 units; after 30 resends the next expiry fails with
        // NO_MARKER.
        if (keepAliveDeadline != null && keepAliveDeadline <= now) {
            if (keepAliveCount >= 30) {
                fail(LinkException.NO_MARKER);
                return;
            }
            keepAliveCount++;
            appendOutput(AaConnectionUtils.HEADER_BYTES);
            keepAliveDeadline = now + 1000;
        }
        if (handshakeDeadline != null && handshakeDeadline <= now) {
            if (handshakeCount >= 20) {
                fail(LinkException.SYNC_TIMEOUT);
                return;
            }
            handshakeCount++;
            sendFrame(0x80, sendSequence, recvSequence, 0, defaultConfig.toBytes());
            handshakeDeadline = now + 500;
        }
        // sendAck clears ackDeadline, so a delayed ack fires only once.
        if (ackDeadline != null && ackDeadline <= now) {
            sendAck();
        }
        // Sent frames picked by a predicate built from now are resent, and the session fails once
        // a frame's retry limit is used up.
        retransmitWhere(now, new TimeoutCallback(now, 1));
    }

    /**
     * A second call does nothing, so only the first reason is reported. Timers stop and unsent and
     * unacknowledged data is dropped so nothing is retransmitted, then the reason is queued as the
     * last event.
     */
    public void fail(CloseInfo reason) {
        if (state == Iap2LinkState.Dead) {
            return;
        }
        state = Iap2LinkState.Dead;
        keepAliveDeadline = null;
        handshakeDeadline = null;
        ackDeadline = null;
        sentFrames.clear();
        pendingChunks.clear();
        queuedBytes = 0;
        events.addLast(new SourceHolder(reason));
    }

    /**
     * Output is dropped after failure. When the buffer would pass 1048576 bytes, the whole buffer
     * is discarded, not only the new bytes, and the session fails.
     */
    public void appendOutput(byte[] bytes) {
        if (state == Iap2LinkState.Dead) {
            return;
        }
        if (outputBuffer.size() + bytes.length > 1048576) {
            outputBuffer.reset();
            fail(LinkException.BUFFER_LIMIT);
            return;
        }
        try {
            outputBuffer.write(bytes);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Encodes one frame: a 9-byte header (0xFF, 90, big-endian total length, flags, sequence, ack,
     * command, header checksum), then, for a non-null payload, the payload and one checksum byte.
     * Example: a 5-byte payload gives length 15 = 9 + 5 + 1; a null payload gives a 9-byte
     * header-only frame, as acks use.
     */
    public void sendFrame(int flags, int channel, int ack, int command, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int packetLen = payload == null ? 9 : payload.length + 10;
        byte[] header = new byte[9];
        header[0] = -1;
        header[1] = 90;
        // The length counts header, payload and checksum, so two bytes hold it only for payloads
        // up to 65525 bytes.
        header[2] = (byte) (packetLen >>> 8);
        header[3] = (byte) packetLen;
        header[4] = (byte) flags;
        header[5] = (byte) channel;
        header[6] = (byte) ack;
        header[7] = (byte) command;
        // Checksum byte makes the sum of all header bytes zero
        int headerChecksum = 0;
        for (int i = 0; i < 8; i++) {
            headerChecksum -= header[i] & 0xff;
        }
        // Example: header bytes summing to 0x1A3 give -0x1A3 & 0xff = 0x5D, and 0xA3 + 0x5D =
        // 0x100 has a zero low byte, which is what onData checks.
        header[8] = (byte) (headerChecksum & 0xff);
        try {
            out.write(header);
            if (payload != null) {
                out.write(payload);
                // The payload checksum follows the same rule, so payload plus checksum byte sums
                // to 0 modulo 256.
                int payloadChecksum = 0;
                for (byte b : payload) {
                    payloadChecksum -= b & 0xff;
                }
                out.write(payloadChecksum & 0xff);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        appendOutput(out.toByteArray());
    }

    /**
     * Appends data to receiveBuffer and consumes as many whole frames as it holds, acting on each
     * before parsing the next; it stops when more input is needed or the session has died.
     */
    public void onData(long now, byte[] data) {
        if (state == Iap2LinkState.Dead) {
            return;
        }
        byte[] concat = ByteArrays.plus(receiveBuffer, data);
        receiveBuffer = concat;
        int index = 0;
        // The first six bytes must match HEADER_BYTES; with fewer than six, they stay in
        // receiveBuffer until more arrive.
        if (awaitingHandshake) {
            byte[] expected = AaConnectionUtils.HEADER_BYTES;
            if (concat.length < 6) {
                return;
            }
            IntProgression indices = new IntRange(0, 5);
            boolean match = true;
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator iterator = indices.iterator();
                while (true) {
                    kotlin.collections.IntIterator it = (kotlin.collections.IntIterator) iterator;
                    if (!it.hasNext()) {
                        break;
                    }
                    int i = it.nextInt();
                    if (receiveBuffer[i] != expected[i]) {
                        match = false;
                        break;
                    }
                }
            }
            // Any mismatch in the first six bytes ends the session with NOT_IAP2.
            if (!match) {
                fail(LinkException.NOT_IAP2);
                return;
            }
            // On a match this side answers with its own sync frame, starts the 500-unit handshake
            // timer and parses frames starting just after the six bytes.
            awaitingHandshake = false;
            state = Iap2LinkState.Negotiate;
            keepAliveDeadline = null;
            sendFrame(0x80, sendSequence, recvSequence, 0, defaultConfig.toBytes());
            handshakeDeadline = now + 500;
            index = 6;
        }
        // Each pass consumes parsed.position bytes from index; a null parse means the rest must
        // wait for more input.
        while (true) {
            ParsedFrame2 parsed = null;
            byte[] buffer = receiveBuffer;
            int remaining = buffer.length - index;
            // Cut off either one frame or the bytes in front of the next sync marker
            parse:
            if (remaining > 0) {
                int sync = -1;
                // Looks for the two bytes 255, 90 that sendFrame writes first; stopping one byte
                // early keeps the pair inside the buffer.
                for (int offset = 0; offset < remaining - 1; offset++) {
                    if ((buffer[index + offset] & 0xff) == 255 && (buffer[index + offset + 1] & 0xff) == 90) {
                        sync = offset;
                        break;
                    }
                }
                if (sync < 0) {
                    // Keep a trailing 0xFF, it may start a marker split across reads
                    boolean trailingStart = (buffer[buffer.length - 1] & 0xff) == 255;
                    int runLength = trailingStart ? 1 : 0;
                    // Example: leftover bytes 0x01 0x02 0xFF consume 2 bytes and keep the 0xFF; a
                    // lone 0xFF consumes nothing and waits.
                    if (remaining > runLength) parsed = new ParsedFrame2(remaining - runLength, null, null);
                    break parse;
                }
                if (sync > 0) {
                    parsed = new ParsedFrame2(sync, null, null);
                    break parse;
                }
                // The marker sits at index but the header is not complete yet, so wait.
                if (remaining < 9) {
                    break parse;
                }
                Iap2FrameHeader envelope = null;
                // A header is accepted only if all nine bytes sum to 0 modulo 256 and its length
                // is at least 9.
                if (buffer.length - index >= 9 && (buffer[index] & 0xff) == 255 && (buffer[index + 1] & 0xff) == 90) {
                    int headerSum = 0;
                    for (int i = index; i < index + 9; i++) {
                        headerSum += buffer[i] & 0xff;
                    }
                    if ((headerSum & 0xff) == 0) {
                        int length = AaConnectionUtils.readShortBigEndian(index + 2, buffer);
                        if (length >= 9) {
                            envelope = new Iap2FrameHeader(length, buffer[index + 4] & 0xff, buffer[index + 5] & 0xff,
                                    buffer[index + 6] & 0xff, buffer[index + 7] & 0xff);
                        }
                    }
                }
                // False marker or corrupt header: skipping one byte lets the next scan
                // resynchronize on a later marker.
                if (envelope == null) {
                    parsed = new ParsedFrame2(1, null, null);
                    break parse;
                }
                int envelopeLength = envelope.length;
                // The whole frame must be buffered before its payload can be checked.
                if (remaining < envelopeLength) {
                    break parse;
                }
                if (envelopeLength == 9) {
                    parsed = new ParsedFrame2(envelopeLength, envelope, null);
                    break parse;
                }
                // The payload checksum covers frame bytes 9 to length - 1, that is the payload
                // plus its checksum byte; only the payload, without the checksum, is copied out.
                int payloadStart = index + 9;
                int payloadEnd = index + envelopeLength;
                int sum = 0;
                for (int i = payloadStart; i < payloadEnd; i++) {
                    sum += buffer[i] & 0xff;
                }
                if ((sum & 0xff) == 0) {
                    parsed = new ParsedFrame2(envelopeLength, envelope, ByteArrays.copyRange(payloadStart, payloadEnd - 1, buffer));
                } else {
                    // A frame with a bad payload checksum is consumed but carries no header, so
                    // nothing acts on it.
                    parsed = new ParsedFrame2(envelopeLength, null, null);
                }
            }
            if (parsed == null) {
                // Only the unconsumed tail is kept; everything before index is discarded.
                receiveBuffer = ByteArrays.copyRange(index, buffer.length, buffer);
                return;
            }
            index += parsed.position;
            Iap2FrameHeader payload = (Iap2FrameHeader) parsed.payload;
            if (payload != null) {
                byte[] rawPayload = (byte[]) parsed.extra;
                int flags = payload.flags;
                int ack = payload.ack;
                int channel = payload.sequence;
                // Flag 0x10 ends the session and 0x80 carries the peer's config; other frames may
                // carry an ack (0x40), a list of sequence numbers to resend (0x20), or data.
                if ((flags & 0x10) != 0) {
                    fail(LinkException.PEER_RESET);
                } else if ((flags & 0x80) != 0) {
                    SessionConfig config = null;
                    // Only payloads of at least 10 bytes starting with 1 are decoded: bytes 1, 8
                    // and 9 are single values, bytes 2 to 7 three big-endian shorts, and each
                    // following full 3-byte group one ConfigEntry. Example: a 16-byte payload
                    // yields entries at offsets 10 and 13; a 17-byte one ignores its last byte.
                    if (rawPayload != null && rawPayload.length >= 10 && rawPayload[0] == 1) {
                        ArrayList entries = new ArrayList();
                        for (int offset = 10; offset + 3 <= rawPayload.length; offset += 3) {
                            entries.add(new ConfigEntry(rawPayload[offset] & 0xff, rawPayload[offset + 1] & 0xff, rawPayload[offset + 2] & 0xff));
                        }
                        config = new SessionConfig(rawPayload[1] & 0xff, AaConnectionUtils.readShortBigEndian(2, rawPayload), AaConnectionUtils.readShortBigEndian(4, rawPayload), AaConnectionUtils.readShortBigEndian(6, rawPayload), rawPayload[8] & 0xff, rawPayload[9] & 0xff, entries);
                    }
                    if (config != null) {
                        // The config is adopted while negotiating, or in Normal before any peer
                        // sequence was taken; a sync in Normal that repeats recvSequence only gets
                        // another ack.
                        if (state == Iap2LinkState.Negotiate || (state == Iap2LinkState.Normal && !negotiated)) {
                            // Clamping the window to 1..127 keeps it below 128, the distance
                            // onData uses to tell old sequence numbers from new ones.
                            activeConfig = new SessionConfig(HeadUnitUtils2.clampInt(config.codec, 1, 127), config.width, config.height, config.stride, config.scaleMode, config.flags, config.entries);
                            recvSequence = channel;
                            negotiated = true;
                            sendAck();
                        } else if (state == Iap2LinkState.Normal && channel == recvSequence) {
                            sendAck();
                        }
                    }
                    if ((flags & 0x40) != 0) {
                        onAck(ack, now);
                    }
                } else {
                    if ((flags & 0x40) != 0) {
                        onAck(ack, now);
                    }
                    if ((flags & 0x20) != 0) {
                        // The payload bytes, as values 0..255, build the predicate that picks
                        // which sent frames are resent; ignored outside Normal.
                        if (rawPayload != null && state == Iap2LinkState.Normal) {
                            ArrayList hints = new ArrayList(rawPayload.length);
                            for (byte b : rawPayload) {
                                hints.add(b & 0xff);
                            }
                            retransmitWhere(now, new ReplyCallback(1, hints));
                        }
                    } else if (rawPayload != null && state == Iap2LinkState.Normal) {
                        int command = payload.type;
                        if (!negotiated) {
                            // The first data frame without negotiation is treated as next in
                            // order: recvSequence becomes its number minus 1 modulo 256, so its
                            // diff is 1.
                            recvSequence = (channel - 1) & 0xff;
                            negotiated = true;
                        }
                        // Distance ahead of the last delivered frame, modulo 256. Example:
                        // recvSequence 250 and channel 3 give (3 - 250) & 0xff = 9.
                        int diff = (channel - recvSequence) & 0xff;
                        // Diff 0 repeats the last delivered frame and 128 or more counts as older;
                        // those and frames beyond the window are dropped with a fresh ack so the
                        // peer learns recvSequence.
                        if (diff == 0 || diff >= 128 || diff > activeConfig.codec) {
                            sendAck();
                        } else {
                            ArrayList frames = outOfOrderFrames;
                            if (diff > 1) {
                                // Frame arrived ahead of sequence: park it unless already parked
                                boolean exists = false;
                                for (Object obj : frames) {
                                    if (((OutOfOrderFrame) obj).channel == channel) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    Iterator it = frames.iterator();
                                    Integer h = null;
                                    if (it.hasNext()) {
                                        h = (((OutOfOrderFrame) it.next()).channel - recvSequence) & 0xff;
                                        while (it.hasNext()) {
                                            Integer next = (((OutOfOrderFrame) it.next()).channel - recvSequence) & 0xff;
                                            if (h.compareTo(next) < 0) h = next;
                                        }
                                    }
                                    // maxGap is the largest distance from recvSequence among
                                    // parked frames, or 0 when none are parked.
                                    int maxGap = h == null ? 0 : h;
                                    frames.add(new OutOfOrderFrame(channel, command, rawPayload));
                                    // A report goes out only when this frame opens holes beyond
                                    // every parked frame. Example: recvSequence 10 with 12 parked
                                    // (maxGap 2): frame 13 (diff 3) sends nothing, while frame 15
                                    // (diff 5) reports the slots between 10 and 15 that are not
                                    // parked.
                                    if (diff > maxGap + 1) {
                                        // Report the sequence numbers still missing before this frame
                                        IntProgression range = kotlin.ranges.RangesKt.until(1, (channel - recvSequence) & 0xff);
                                        ArrayList allSlots = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                                        Iterator it2 = range.iterator();
                                        while (true) {
                                            kotlin.collections.IntIterator pit = (kotlin.collections.IntIterator) it2;
                                            if (!pit.hasNext()) break;
                                            allSlots.add(((recvSequence + pit.nextInt()) & 0xff));
                                        }
                                        ArrayList missing = new ArrayList();
                                        for (Object obj : allSlots) {
                                            int slot = ((Number) obj).intValue();
                                            boolean exists2 = false;
                                            for (Object frame : frames) {
                                                if (((OutOfOrderFrame) frame).channel == slot) {
                                                    exists2 = true;
                                                    break;
                                                }
                                            }
                                            if (!exists2) missing.add(obj);
                                        }
                                        ArrayList missingWire = new ArrayList(CollectionsKt.collectionSizeOrDefault(missing, 10));
                                        for (Object obj : missing) {
                                            missingWire.add((byte) ((Number) obj).intValue());
                                        }
                                        byte[] receiverReport = ListUtils.toByteArray(missingWire);
                                        // Flags 0x60 carry an ack plus the missing list, which the
                                        // 0x20 branch on the receiving side turns into resends;
                                        // because it carries the ack, the delayed-ack state is
                                        // reset.
                                        sendFrame(0x60, sendSequence, recvSequence, 0, receiverReport);
                                        retryCount = 0;
                                        ackDeadline = null;
                                    }
                                }
                            } else {
                                // Command 10 becomes a BytesWrapper event and command 12 a
                                // BufferHolder event; other commands produce no event but still
                                // advance recvSequence.
                                if (command != 10) {
                                    if (command == 12) {
                                        BufferHolder event = new BufferHolder(rawPayload);
                                        if (state != Iap2LinkState.Dead) {
                                            // At 256 queued events the payload is refused and the
                                            // session fails with BUFFER_LIMIT.
                                            if (events.size() >= 256) {
                                                fail(LinkException.BUFFER_LIMIT);
                                            } else {
                                                events.addLast(event);
                                            }
                                        }
                                    }
                                } else {
                                    BytesWrapper event = new BytesWrapper(rawPayload);
                                    if (state != Iap2LinkState.Dead) {
                                        if (events.size() >= 256) {
                                            fail(LinkException.BUFFER_LIMIT);
                                        } else {
                                            events.addLast(event);
                                        }
                                    }
                                }
                                recvSequence = channel;
                                retryCount = Math.min(retryCount + 1, 255);
                                // Deliver parked frames that are now in sequence
                                while (true) {
                                    OutOfOrderFrame matchOut = null;
                                    int drainSize = frames.size();
                                    for (int i = 0; i < drainSize; i++) {
                                        OutOfOrderFrame candidate = (OutOfOrderFrame) frames.get(i);
                                        // Sequence numbers wrap, so with recvSequence 255 this
                                        // looks for parked frame 0.
                                        if (candidate.channel == ((recvSequence + 1) & 0xff)) {
                                            matchOut = candidate;
                                            break;
                                        }
                                    }
                                    if (matchOut == null) {
                                        int horizon = recvSequence;
                                        // No parked frame is next in order: parked frames are
                                        // filtered with a predicate built from the new
                                        // recvSequence.
                                        CollectionsKt.removeAll(frames, new AckCallback(horizon));
                                        // Ack policy: flags 0 sends nothing here; fewer delivered
                                        // frames than flags, with a nonzero stride, schedule one
                                        // ack stride later; otherwise ack now. With the defaults
                                        // (flags 2, stride 100), the first delivered frame
                                        // schedules now + 100 and the second acks at once.
                                        int flush = activeConfig.flags;
                                        if (flush != 0) {
                                            if (retryCount < flush && activeConfig.stride != 0) {
                                                if (ackDeadline == null) {
                                                    ackDeadline = now + activeConfig.stride;
                                                }
                                            } else {
                                                sendAck();
                                            }
                                        }
                                        break;
                                    }
                                    frames.remove(matchOut);
                                    recvSequence = matchOut.channel;
                                    retryCount = Math.min(retryCount + 1, 255);
                                    int matchType = matchOut.flags;
                                    byte[] matchPayload = matchOut.data;
                                    if (matchType != 10) {
                                        if (matchType == 12) {
                                            BufferHolder event = new BufferHolder(matchPayload);
                                            if (state != Iap2LinkState.Dead) {
                                                if (events.size() >= 256) {
                                                    fail(LinkException.BUFFER_LIMIT);
                                                } else {
                                                    events.addLast(event);
                                                }
                                            }
                                        }
                                    } else {
                                        BytesWrapper event = new BytesWrapper(matchPayload);
                                        if (state != Iap2LinkState.Dead) {
                                            if (events.size() >= 256) {
                                                fail(LinkException.BUFFER_LIMIT);
                                            } else {
                                                events.addLast(event);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // fail may have run while handling this frame, so the remaining input is dropped.
                if (state == Iap2LinkState.Dead) {
                    receiveBuffer = new byte[0];
                    return;
                }
            }
        }
    }

    /**
     * Sends pending chunks only in Normal and only while fewer than the window's frames are
     * unacknowledged. Example: window 4 with lastAcked 254 allows sendSequence up to 2, since (2 -
     * 254) & 0xff = 4 stops the loop.
     */
    public void flushPending(long now) {
        if (state != Iap2LinkState.Normal) {
            return;
        }
        int windowSize = activeConfig.codec;
        // Room for the 10 bytes of header and checksum; never below 1. Example: width 1500 gives
        // 1490, so a 4000-byte chunk leaves as 1490, 1490 and 1020 bytes.
        int maxChunk = Math.max(1, activeConfig.width - 10);
        while (((sendSequence - lastAcked) & 0xff) < windowSize && state == Iap2LinkState.Normal) {
            PendingChunk next = (PendingChunk) pendingChunks.pollFirst();
            if (next == null) {
                return;
            }
            queuedBytes = queuedBytes - next.data.length;
            byte[] chunk = next.data;
            if (chunk.length > maxChunk) {
                byte[] remaining = ByteArrays.copyRange(maxChunk, chunk.length, chunk);
                chunk = ByteArrays.copyRange(0, maxChunk, chunk);
                // The remainder goes back to the front so bytes leave in queue order, and its
                // length is counted again in queuedBytes.
                pendingChunks.addFirst(new PendingChunk(remaining));
                queuedBytes += remaining.length;
            }
            sendSequence = (sendSequence + 1) & 0xff;
            // Data frames always carry 0x40 and the current recvSequence, so each one also
            // acknowledges the peer; hence the ack counters reset.
            sendFrame(0x40, sendSequence, recvSequence, 10, chunk);
            retryCount = 0;
            ackDeadline = null;
            // Without a retry limit and timeout the frame is not kept and counts as acknowledged
            // at once, which keeps the window open.
            if (activeConfig.scaleMode > 0 && activeConfig.height > 0) {
                sentFrames.add(new SentFrame(chunk, now + activeConfig.height, sendSequence));
            } else {
                lastAcked = sendSequence;
            }
        }
    }

    /**
     * While negotiating, an ack equal to sendSequence means the peer accepted the sync frame: the
     * session enters Normal, stops the handshake timer and sends queued data. In Normal it
     * advances lastAcked and refills the window; other states ignore acks.
     */
    public void onAck(int ack, long now) {
        if (state == Iap2LinkState.Negotiate && ack == sendSequence) {
            state = Iap2LinkState.Normal;
            handshakeDeadline = null;
            flushPending(now);
            return;
        }
        if (state != Iap2LinkState.Normal) {
            return;
        }
        // Example: lastAcked 254, sendSequence 2 and ack 1 give advanceBy 3 within 4 in flight, so
        // it is accepted; 0 or more than in flight is stale or out of range and ignored.
        int advanceBy = (ack - lastAcked) & 0xff;
        if (advanceBy == 0 || advanceBy > ((sendSequence - lastAcked) & 0xff)) {
            return;
        }
        lastAcked = ack;
        // sentFrames is in send order, so its first advanceBy entries are the newly acknowledged
        // frames; min covers frames that were never stored.
        int dropCount = Math.min(advanceBy, sentFrames.size());
        for (int index = 0; index < dropCount; index++) {
            sentFrames.remove(0);
        }
        flushPending(now);
    }

    /**
     * Returns the earliest pending deadline among the three session timers and the frames in
     * sentFrames, or null when none is set; null entries are skipped.
     */
    public Long nextTimeout() {
        List deadlines = ListFactory.listOf(keepAliveDeadline, handshakeDeadline, ackDeadline);
        ArrayList frameDeadlines = new ArrayList(CollectionsKt.collectionSizeOrDefault(sentFrames, 10));
        for (Object frame : sentFrames) {
            frameDeadlines.add(((SentFrame) frame).timestamp);
        }
        Long min = null;
        for (Object obj : ListUtils.concatLists(frameDeadlines, deadlines)) {
            Long value = (Long) obj;
            if (value == null) {
                continue;
            }
            if (min == null || value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Resends every sent frame the predicate selects, stamping a new deadline now + height and the
     * current ack. The scan stops at the first selected frame already resent scaleMode times and
     * fails the session with a reason built from that frame's sequence number.
     */
    public void retransmitWhere(long now, Function1 predicate) {
        Iterator iterator = sentFrames.iterator();
        int failedSlot = -1;
        boolean retransmitted = false;
        while (true) {
            if (!iterator.hasNext()) break;
            SentFrame frame = (SentFrame) iterator.next();
            if (((Boolean) predicate.invoke(frame)).booleanValue()) {
                if (frame.retries >= activeConfig.scaleMode) {
                    failedSlot = frame.channel;
                    break;
                }
                frame.retries++;
                frame.timestamp = now + activeConfig.height;
                sendFrame(0x40, frame.channel, recvSequence, 10, frame.data);
                // sendFrame can fail the session on output overflow, and fail clears sentFrames,
                // so the iteration must stop here.
                if (state == Iap2LinkState.Dead) {
                    return;
                }
                retransmitted = true;
            }
        }
        if (failedSlot >= 0) {
            fail(new LinkException(failedSlot));
            return;
        }
        // The resent frames carried the current ack, so the delayed-ack state is reset.
        if (retransmitted) {
            retryCount = 0;
            ackDeadline = null;
        }
    }

    /**
     * Empty data and a dead session are ignored. Pending data is capped at 1048576 bytes; overflow
     * also discards outputBuffer and fails the session. Queued data waits until flushPending runs
     * in Normal.
     */
    public void queueData(long now, byte[] data) {
        if (state == Iap2LinkState.Dead || data.length == 0) {
            return;
        }
        if (queuedBytes + data.length > 1048576) {
            outputBuffer.reset();
            fail(LinkException.BUFFER_LIMIT);
            return;
        }
        pendingChunks.addLast(new PendingChunk(data));
        queuedBytes += data.length;
        flushPending(now);
    }

    /**
     * A header-only frame with flag 0x40 whose ack byte is recvSequence; the delayed-ack state is
     * cleared since the peer now has the ack.
     */
    public void sendAck() {
        sendFrame(0x40, sendSequence, recvSequence, 0, null);
        retryCount = 0;
        ackDeadline = null;
    }

    /**
     * Valid only from Idle: writes HEADER_BYTES and this side's sync frame at once and moves
     * straight on to Negotiate, clearing awaitingHandshake so incoming bytes are not checked for
     * the marker. onAck enters Normal when the peer acks sendSequence; until then checkTimers
     * resends the sync frame.
     */
    public void startHandshake(long now) {
        if (state != Iap2LinkState.Idle) {
            return;
        }
        state = Iap2LinkState.DetectIap2Support;
        appendOutput(AaConnectionUtils.HEADER_BYTES);
        awaitingHandshake = false;
        state = Iap2LinkState.Negotiate;
        keepAliveDeadline = null;
        sendFrame(0x80, sendSequence, recvSequence, 0, defaultConfig.toBytes());
        handshakeDeadline = now + 500;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared return type lets callers write throw sneakyThrow(e) so the compiler treats
        // that branch as ending; the method itself never returns.
        throw (T) thrown;
    }
}
