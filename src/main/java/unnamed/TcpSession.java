/*
 * Runs one TCP connection carried by UsbNcmStack. The constructor takes the peer's SYN values,
 * onData places incoming payload into inputQueue directly or through the outOfOrder map, and
 * sendAck, close and sendReset build segments that the owner transmits. Segments that use sequence
 * space (SYN|ACK, FIN) are also queued in unackedQueue, and retransmitDue resends them with
 * backoff when given the current time. Mutable state is guarded by lock, and packets are built
 * under it but sent after releasing it. onData, drainOutOfOrder, computeWindow and shutdown take
 * no lock themselves, so callers must already hold it.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One userspace TCP connection: tracks sequence numbers, buffers in-order and
 * out-of-order payload and retransmits unacknowledged segments.
 */
public final class TcpSession implements Connection {
    /**
     * Monitor for every mutable field below; state changes end with notifyAll so threads waiting
     * on it re-check state.
     */
    public final Object lock = new Object();
    /**
     * Received in-order payload chunks; appendData adds each chunk and counts it in bytesBuffered.
     */
    public final kotlin.collections.ArrayDeque inputQueue = new kotlin.collections.ArrayDeque();
    public final SessionInputStream inputStream;

    public final FrameOutputStream outputStream;
    public final UsbNcmStack owner;
    public final ConnKey key;
    public final byte[] remoteAddrBytes;
    public final int srcPort;
    public final int dstPort;
    public final int maxSegment;
    public final InetAddress remoteAddress;
    /**
     * Set only by shutdown; once true, close, sendReset and retransmitDue send nothing more.
     */
    public boolean finished;
    public boolean closeRequested;
    public final boolean windowScaled;
    public final int scaleShift;
    public final int windowShift;
    /**
     * Bytes added through appendData; computeWindow subtracts it from 512 KiB, and onData uses it
     * to cap out-of-order buffering at 1 MiB.
     */
    public int bytesBuffered;
    public int windowSize;
    /**
     * Initial send sequence number; sendWindow starts at the same value and advances from it.
     */
    public int sendWindowStart;

    public final kotlin.collections.ArrayDeque unackedQueue = new kotlin.collections.ArrayDeque();
    /**
     * Next sequence number expected from the peer; onData and drainOutOfOrder advance it, and it
     * is sent as the acknowledgment number.
     */
    public int sendSeq;
    /**
     * Next sequence number this side sends; SYN|ACK and FIN each advance it by one, and RST uses
     * it unchanged.
     */
    public int sendWindow;
    /**
     * Peer's advertised window in bytes after its scale shift, never below maxSegment.
     */
    public int maxWindow;
    public final TreeMap outOfOrder = new TreeMap(); // seq (as unsigned 32-bit, via Long) -> payload bytes; see onData()
    public String closeReason;
    public volatile byte[] localAddr;
    public volatile int retransmitTimeout;
    public int unusedCounterS;
    public boolean flushed;
    /** Set once the peer acknowledges the SYN|ACK. */
    public boolean established;
    /** Set once the peer's FIN is taken in order; reads then end after the buffered data. */
    public boolean finReceived;
    /**
     * When unackedQueue is empty, retransmitDue shuts the session once the given time reaches this
     * value; null keeps it open.
     */
    public Long idleDeadlineMs;


    /**
     * seq is the peer's initial sequence number, windowSize its advertised window, and a null
     * scaleShift means the peer sent no window-scale option.
     */
    public TcpSession(UsbNcmStack owner, ConnKey key, byte[] localAddr, byte[] remoteAddrBytes, int srcPort, int dstPort, int seq, int maxSegment, Integer scaleShift, int windowSize)
            throws UnknownHostException {
        this.owner = owner;
        this.key = key;
        this.localAddr = localAddr;
        this.remoteAddrBytes = remoteAddrBytes;
        this.srcPort = srcPort;
        this.dstPort = dstPort;
        this.maxSegment = maxSegment;
        Object inetAddress;
        inetAddress = InetAddress.getByAddress(remoteAddrBytes);
        this.remoteAddress = (InetAddress) inetAddress;
        this.windowScaled = scaleShift != null;
        this.scaleShift = scaleShift != null ? scaleShift : 0;
        // Own receive window is advertised shifted by 4 only when scaling is in use;
        // buildHandshake sends this same shift.
        this.windowShift = this.windowScaled ? 4 : 0;
        // Each session reserves a 64000-wide block from the owner's shared counter, so consecutive
        // sessions start 64000 apart.
        int initialSendSeq = this.owner.initialSeq.addAndGet(64000);
        this.sendWindow = initialSendSeq;
        this.sendWindowStart = initialSendSeq;
        // Example: windowSize 1024 with scaleShift 7 gives 131072 bytes; a zero window gives
        // maxSegment instead.
        int useWindowSize = windowSize << this.scaleShift;
        if (useWindowSize < maxSegment) {
            useWindowSize = maxSegment;
        }
        this.maxWindow = useWindowSize;
        // The peer's SYN uses one sequence number, so the first expected data byte is seq + 1.
        int i = seq + 1;
        this.sendSeq = i;
        this.inputStream = new SessionInputStream(this, owner);
        this.outputStream = new FrameOutputStream(this, owner, 1);
    }

    @Override
    public final InetAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    /** Sends a FIN once and queues it for retransmission. */
    @Override
    public final void close() {
        boolean NEW_CLOSE_REQUEST;
        byte[] DATA_PAYLOAD_BYTES;
        int newWin;
        int newNum;
        int seq;
        synchronized (this.lock) {
            // flushed is set on every call, even when no FIN goes out.
            this.flushed = true;
            // FIN is produced once: a second close, or a close after shutdown, only wakes waiters.
            if (!this.closeRequested && !this.finished) {
                NEW_CLOSE_REQUEST = true;
                this.closeRequested = true;
                // The FIN uses one sequence number, so sendWindow moves past it.
                seq = this.sendWindow;
                this.sendWindow = seq + 1;
                newWin = this.sendSeq;
                newNum = computeWindow();
                DATA_PAYLOAD_BYTES = new byte[0];
                long now = ((Number) this.owner.nanoClock.invoke()).longValue();
                // The empty-payload entry stays in unackedQueue so retransmitDue can resend the
                // FIN.
                this.unackedQueue.addLast(new Packet(now, DATA_PAYLOAD_BYTES, seq, 36));
            } else {
                NEW_CLOSE_REQUEST = false;
                seq = 0;
                newWin = 0;
                newNum = 0;
            }
            this.lock.notifyAll();
        }
        if (NEW_CLOSE_REQUEST) {
            // Sent after releasing lock; 17 is FIN|ACK, with sendSeq as the acknowledgment number
            // and the window just computed.
            UsbNcmStack.sendTcpWithDefaults(this.owner, localAddr, remoteAddrBytes, dstPort, srcPort, seq, newWin, 17, newNum, null, null, 0, 3840);
        }
    }

    /**
     * Tears the session down and, when SEND_WIRE_PACKET is true, sends a RST (flag 4) with
     * acknowledgment 0; a non-null str becomes closeReason. Does nothing once finished.
     */
    public final void sendReset(String str, boolean SEND_WIRE_PACKET) {
        int seq;
        synchronized (this.lock) {
            if (this.finished) {
                return;
            }
            // seq is read before shutdown so the RST carries the current send position, and the
            // send happens outside the lock.
            seq = this.sendWindow;
            shutdown(str);
        }
        if (SEND_WIRE_PACKET) {
            UsbNcmStack.sendTcpWithDefaults(this.owner, localAddr, remoteAddrBytes, this.dstPort, this.srcPort, seq, 0, 4, 0, null, null, 0, 3840);
        }
    }



    /**
     * Caller must hold lock, since notifyAll below throws IllegalMonitorStateException otherwise.
     * seqBase is the segment's sequence number, and size bytes starting at index seqDecimalCounter
     * of seqMaxToUse are its payload.
     */
    public final void onData(int seqBase, byte[] seqMaxToUse, int seqDecimalCounter, int size) {
        // int subtraction keeps the offset correct across 32-bit sequence wraparound while the gap
        // is under 2^31.
        int offsetInArray = seqBase - this.sendSeq;
        Object IS_ACK;
        if (offsetInArray == 0) { // in order, so proceed with copy
            appendData(seqDecimalCounter, size, seqMaxToUse);
            this.sendSeq += size;
            IS_ACK = this.lock;
            drainOutOfOrder();
            ((Object) IS_ACK).notifyAll();
        } else if (offsetInArray < 0) {
            // Segment starts before the expected byte. Example: sendSeq 1000, seqBase 900, size
            // 300 gives minus 100, so the last 200 bytes are appended and sendSeq becomes 1200; a
            // segment wholly below sendSeq is dropped.
            int minus = -offsetInArray;
            if (minus < size) {
                int size2 = size - minus;
                appendData(seqDecimalCounter + minus, size2, seqMaxToUse);
                this.sendSeq += size2;
                IS_ACK = this.lock;
                drainOutOfOrder();
                ((Object) IS_ACK).notifyAll();
            }
        } else {
            // Ahead of the expected sequence: keep it until the gap is filled.
            if (this.outOfOrder.size() < 64 && this.bytesBuffered + offsetInArray < 1048576) {
                // Held only while fewer than 64 segments wait and bytesBuffered plus the gap stays
                // under 1 MiB, otherwise dropped; keyed by the unsigned sequence so
                // drainOutOfOrder's lookup matches.
                Long valueOf = Long.valueOf(seqBase & 4294967295L);
                byte[] buffered = (byte[]) this.outOfOrder.get(valueOf);
                // A retransmission at the same sequence replaces the stored copy only when it
                // carries more bytes.
                if (buffered == null || size > buffered.length) {
                    this.outOfOrder.put(valueOf, ByteArrays.copyRange(seqDecimalCounter, size + seqDecimalCounter, seqMaxToUse));
                }
            }
        }
    }

    /**
     * Computes the advertised receive window from the free buffer space.
     * @return the window value before scaling
     */
    public final int computeWindow() {
        // Example: bytesBuffered 100000 leaves 424288; with windowShift 4 the result is 26518 and
        // windowSize 424288, while unscaled it clamps to 65535.
        int remainingSpace = 524288 - this.bytesBuffered; // 512 KiB
        if (remainingSpace < 0) {
            remainingSpace = 0;
        }
        int winVal = remainingSpace >>> this.windowShift;
        int iError = HeadUnitUtils2.clampInt(winVal, 0, 65535);
        // windowSize holds the byte count the advertised value stands for, without low bits lost
        // to the shift.
        this.windowSize = iError << this.windowShift;
        return iError;
    }

    /**
     * Nonce is the source array, offset its start index, and size the byte count added to
     * bytesBuffered.
     */
    public final void appendData(int offset, int size, byte[] Nonce) {
        byte[] bytes = ByteArrays.copyRange(offset, offset + size, Nonce);
        this.inputQueue.addLast(bytes);
        this.bytesBuffered += size;
    }

    @Override
    public final InputStream getInputStream() {
        return (InputStream) this.inputStream;
    }

    @Override
    public final OutputStream getOutputStream() {
        return (OutputStream) this.outputStream;
    }



    @Override
    public final void flush() {
    }

    /** TCP options: MSS, plus window scale when the peer offered it. */
    public final byte[] buildHandshake() {
        // Option bytes: kind 2 length 4 carries owner.mtu as the maximum segment size, kind 1 is
        // one padding byte, then kind 3 length 3 carries windowShift.
        int mtu = this.owner.mtu;
        if (this.windowScaled) {
            return new byte[]{(byte) 2, (byte) 4, (byte) (mtu >>> 8), (byte) mtu, (byte) 1, (byte) 3, (byte) 3, (byte) this.windowShift};
        }
        return new byte[]{(byte) 2, (byte) 4, (byte) (mtu >>> 8), (byte) mtu};
    }


    /**
     * Caller must hold lock. Repeatedly takes the entry keyed exactly at sendSeq, so stored
     * segments at 2000 (500 bytes) and 2500 are both consumed in one call; stops at the first gap.
     */
    public final void drainOutOfOrder() {
        long nextSeqUnsigned;
        while (!this.outOfOrder.isEmpty()) {
            nextSeqUnsigned = this.sendSeq & 4294967295L;
            Object future = this.outOfOrder.remove(Long.valueOf(nextSeqUnsigned));
            if (future == null) {
                return;
            }

            byte[] future2 = (byte[]) future;
            appendData(0, future2.length, future2);
            this.sendSeq += future2.length;
        }
    }

    /** Marks the session finished, drops pending retransmits and unregisters it. */
    public final void shutdown(String closeReason) {
        // Caller must hold lock because of notifyAll; a null reason keeps any reason stored
        // earlier.
        if (closeReason != null) {
            this.closeReason = closeReason;
        }
        this.finished = true;
        this.unackedQueue.clear();
        this.lock.notifyAll();
        // The two-argument remove drops the entry only while key still maps to this session,
        // leaving a newer session under the same key alone.
        this.owner.tcpConnections.remove(key, this);
    }

    /**
     * Retransmits unacknowledged segments whose backoff has expired, or closes the
     * session once it is idle past its deadline or out of retries.
     * @param milliseconds current time in milliseconds
     */
    public final void retransmitDue(long milliseconds) {
        int availTries;
        int TIMEOUT_LOW;
        int TIMEOUT_HIGH = 0;
        ArrayList timedOutPackets = new ArrayList();
        synchronized (this.lock) {
            if (this.finished) { return; }
            if (unackedQueue.isEmpty()) {
                Long currMilliseconds = this.idleDeadlineMs;
                // Subtraction-based comparison; the session closes once milliseconds reaches the
                // deadline.
                if (currMilliseconds == null || milliseconds - currMilliseconds.longValue() < 0) { return; }
                shutdown(null);
            } else { // handle retransmits
                // walk packet entries in FIFO order; backoff doubles per attempt, capped at 2^4
                for (Packet packet : (Iterable<Packet>) this.unackedQueue) {
                    // position counts resends of this packet, and timestamp is when it was last
                    // sent.
                    availTries = packet.position;
                    TIMEOUT_LOW = 4;
                    if (availTries <= 4) {
                        TIMEOUT_LOW = availTries;
                    }

                    // Wait is 250 ms shifted by min(position, 4): 250, 500, 1000, 2000, then 4000
                    // ms for every later attempt.
                    if (milliseconds - packet.timestamp >= (250L << TIMEOUT_LOW)) {
                        // A packet already resent 10 times ends the session instead; break stops
                        // the walk because shutdown clears unackedQueue.
                        if (availTries >= 10) {
                            shutdown("TCP retransmit timeout");
                            break;
                        } else {
                            availTries += 1;
                            packet.position = availTries;
                            packet.timestamp = milliseconds;
                            // Acknowledgment number and window are captured now, under lock, for
                            // the send done after releasing it.
                            timedOutPackets.add(new kotlin.Triple(packet, this.sendSeq, computeWindow()));
                        }
                    }
                }
            }
        }
        // Segments go out after the lock is released; flags follow what the queued packet stands
        // for, and only the SYN|ACK carries TCP options.
        for (Object obj : timedOutPackets) {
            kotlin.Triple entry = (kotlin.Triple) obj;
            Packet packet2 = (Packet) entry.getFirst();
            int iIntValue = ((Number) entry.getSecond()).intValue();
            int iIntValue2 = ((Number) entry.getThird()).intValue();
            boolean checksumEnabled = packet2.checksumEnabled;
            if (checksumEnabled == true) {
                TIMEOUT_HIGH = 18; // SYN | ACK
            } else {
                if (packet2.encrypted == true) {
                    TIMEOUT_HIGH = 17; // FIN | ACK
                } else {
                    TIMEOUT_HIGH = 24; // PSH | ACK
                }
            }
            byte[] strAsciiAllBits = checksumEnabled == true ? buildHandshake() : null;
            this.owner.sendIcmpPacket(this.localAddr, this.remoteAddrBytes, this.dstPort, srcPort, packet2.type,  iIntValue, TIMEOUT_HIGH,  iIntValue2, strAsciiAllBits, packet2.data,  packet2.data.length);
        }
    }

    /** Sends a SYN|ACK with TCP options and queues it for retransmission. */
    public final void sendAck() {
        byte[] strAsciiAllBits;
        int seqCandidate;
        int ackNumber;
        int windowComputed;
        // Clock and option bytes are prepared outside lock; only sequence state and the queue are
        // touched under it.
        long currentTime = ((Number) this.owner.nanoClock.invoke()).longValue();
        byte[] handshakeBytes = buildHandshake();
        synchronized (this.lock) {
            seqCandidate = this.sendWindow;
            // The SYN uses one sequence number.
            this.sendWindow = seqCandidate + 1;
            ackNumber = this.sendSeq;
            windowComputed = computeWindow();
            kotlin.collections.ArrayDeque unackedQueue = this.unackedQueue;
            strAsciiAllBits = new byte[0];
            unackedQueue.addLast(new Packet(currentTime, strAsciiAllBits, seqCandidate, 40));
        }
        // Flag 18 is SYN|ACK; the buildHandshake options ride on this segment and on its
        // retransmissions.
        UsbNcmStack.sendTcpWithDefaults(this.owner, localAddr, remoteAddrBytes, this.dstPort, srcPort, seqCandidate, ackNumber, 18, windowComputed, handshakeBytes, null, 0, 3584);
    }

    @Override
    public final void resetTimeout() {
        this.retransmitTimeout = 250;
    }
}
