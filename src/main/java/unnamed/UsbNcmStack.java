/*
 * Runs a small userspace IPv6 stack over a USB NCM link. onFrame parses each received Ethernet
 * frame, answers ICMPv6 echo and neighbor solicitations, queues UDP datagrams on UdpEndpoint
 * objects and drives TcpSession state keyed by peer address and ports. Replies are built by
 * sendIcmpPacket and sendIpv6Frame and written directly to usbDevice. The open methods register
 * listeners and endpoints under lock in the shared port maps that onFrame reads concurrently.
 * close tears everything down once, then closes the device and joins the reader and writer
 * threads.
 */
package unnamed;

import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import java.util.concurrent.ConcurrentHashMap;

import java.io.Closeable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class UsbNcmStack implements SocketFactory, Closeable {
    /**
     * Fixed 16- and 6-byte sequences used in place of the solicitor's address and MAC when a
     * neighbor solicitation arrives from the all-zero source.
     */
    public static final byte[] SETUP_FRAME_TEMPLATE;
    public static final byte[] ACK_FRAME_TEMPLATE;
    public final BlockStore usbDevice;
    public final byte[] hostMac;
    public final Function0 onFrame;
    public final Function1 clock;
    /**
     * 1440 bytes. This is also the MSS assumed for a SYN that carries no MSS option.
     */
    public final int mtu;
    public final int maxWindow;
    public final AtomicInteger initialSeq;
    /**
     * Holds the 16-byte local IPv6 address, not a MAC. It is the source address of every packet
     * sent, and the address that TCP, echo and solicitation targets must match.
     */
    public final byte[] localMac;
    public final InetAddress localAddress;
    public final Function0 nanoClock;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean frameSent = new AtomicBoolean(false);
    public final Object lock = new Object();
    /**
     * Maps a sender's IPv6 address to the Ethernet source MAC of its latest frame. All-zero
     * sources are never stored.
     */
    public final ConcurrentHashMap ipv6Peers = new ConcurrentHashMap();
    public final ConcurrentHashMap tcpListeners = new ConcurrentHashMap();
    public final ConcurrentHashMap tcpConnections = new ConcurrentHashMap();
    public final ConcurrentHashMap udpSockets = new ConcurrentHashMap();
    public int nextEphemeralPort = 49152;
    public Thread readerThread;
    public Thread writerThread;
    public long checksumErrors;

    static {
        new NetBytes(20);
        SETUP_FRAME_TEMPLATE = new byte[]{-1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        ACK_FRAME_TEMPLATE = new byte[]{51, 51, 0, 0, 0, 1};
    }

    /**
     * Needs a 6-byte hostMac, which becomes the Ethernet source of every frame and is embedded in
     * the local address. usb must not be null.
     */
    public UsbNcmStack(BlockStore usb, byte[] hostMac, Function0 onFrame, Function1 assignAddress) {
        ClockSources clockSource = ClockSources.MONOTONIC;
        Objects.requireNonNull(usb);
        this.usbDevice = usb;
        this.hostMac = hostMac;
        this.onFrame = onFrame;
        this.clock = assignAddress;
        this.nanoClock = clockSource;
        // A hostMac of any other length ends construction with an exception before any field is
        // derived from it.
        if (hostMac.length != 6) {
            Requirements.fail("hostMac must be 6 bytes");
            throw null;
        }
        if (hostMac.length != 6) {
            Requirements.fail("MAC must be 6 bytes");
            throw null;
        }
        // Builds the address from a fixed 8-byte prefix, followed by hostMac with bit 1 of its
        // first byte flipped and the bytes -1, -2 inserted after its third byte. The same hostMac
        // therefore always yields the same local address.
        this.localMac = new byte[]{-2, Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, (byte) (hostMac[0] ^ 2), hostMac[1], hostMac[2], -1, -2, hostMac[3], hostMac[4], hostMac[5]};
        InetAddress byAddress;
        try {
            byAddress = InetAddress.getByAddress(this.localMac);
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
        Objects.requireNonNull(byAddress);
        this.localAddress = byAddress;
        this.mtu = 1440;
        // Evaluates to 2880, twice mtu, because the second operand of min is the smaller one.
        this.maxWindow = Math.min(262144, 2880);
        long ticks = ((Number) this.nanoClock.invoke()).longValue();
        // The low 30 bits of the clock reading plus 65536 give an initial sequence in
        // 65536..1073807359. For example, a reading of 5 yields 65541.
        int seed = ((int) (ticks & 1073741823)) + 65536;
        this.initialSeq = new AtomicInteger(seed);
    }

    public final void onFrame(byte[] frame) throws UnknownHostException {
        Ipv6FrameView ipv6;
        // Bytes 12..13 must hold the IPv6 EtherType 34525. Frames no longer than the 14-byte
        // Ethernet header are ignored.
        if (frame.length > 14 && ((frame[12] & 255) << 8 | frame[13] & 255) == 34525) {
            ipv6 = new Ipv6FrameView(ByteArrays.copyRange(6, 12, frame), frame.length - 14);
        } else {
            ipv6 = null;
        }
        // payloadLength here counts the bytes after the Ethernet header, so it must cover the
        // 40-byte IPv6 header, and the version nibble must be 6.
        if (ipv6 != null && ipv6.payloadLength >= 40 && (frame[14] >>> 4 & 15) == 6) {
            int payloadLen = NetBytes.readUint16(18, frame);
            // Drops packets whose declared payload runs past the received bytes, while tolerating
            // extra trailing bytes. For example, 300 bytes after Ethernet fit a declared 260, but
            // a declared 261 is dropped.
            if ((payloadLen + 40) > ipv6.payloadLength) {
                return;
            }
            int nextHeader = frame[20] & 255;
            byte[] sourceAddrBytes = ByteArrays.copyRange(22, 22 + 16, frame);
            byte[] targetAddrBytes = ByteArrays.copyRange(38, 38 + 16, frame);

            boolean isAllZeros = true;
            for (byte addrByte : sourceAddrBytes) {
                if (addrByte != 0) {
                    isAllZeros = false;
                    break;
                }
            }
            // Peers are learned before any protocol or checksum check, so even packets rejected
            // later update the MAC map.
            if (!isAllZeros) {
                this.ipv6Peers.put(new PeerIp(sourceAddrBytes), ipv6.sourceMac);
            }
            // compareAndSet makes the first-frame log and callback happen exactly once, even if
            // frames arrive on several threads.
            boolean wonFrameSent = this.frameSent.compareAndSet(false, true);
            if (wonFrameSent) {
                Log4.info("CarPlayNative: first NCM frame from the iPhone (userspace IPv6, local=" + this.localAddress.getHostAddress() + ")");
                this.onFrame.invoke();
            }
            switch (nextHeader) {
                case 6: {
                    // Stays 1 unless a segment without FIN turns out to need no ACK.
                    int sendAck = 1;
                    byte[] peerMac = ipv6.sourceMac;
                    // Segments not addressed to the local address, or shorter than a bare TCP
                    // header, are ignored without sending a reset.
                    if (payloadLen < 20 || !Arrays.equals(targetAddrBytes, this.localMac)) {
                        return;
                    }
                    // The data offset nibble at byte 66 counts 32-bit words, so 0x80 gives 8 * 4 =
                    // 32 header bytes. The header must be at least 20 bytes, must fit inside the
                    // payload, and the checksum must verify.
                    int headerLen = (frame[66] >>> 4 & 15) * 4;
                    if (headerLen >= 20 && headerLen <= payloadLen && verifyChecksum(sourceAddrBytes, targetAddrBytes, 6, frame, payloadLen)) {
                        // The fixed TCP fields sit at 54 plus their header offset: ports at 54 and
                        // 56, sequence at 58, acknowledgement at 62, flags at 67 and window at 68.
                        int remotePort = NetBytes.readUint16(54, frame);
                        int localPort = NetBytes.readUint16(56, frame);
                        int seq = NetBytes.readInt32(58, frame);
                        int ack = NetBytes.readInt32(62, frame);
                        byte flags = frame[67];
                        int window = NetBytes.readUint16(68, frame);
                        int dataStart = 54 + headerLen;
                        int dataLen = payloadLen - headerLen;
                        ConnKey key = new ConnKey(new PeerIp(sourceAddrBytes), remotePort, localPort);
                        TcpSession session = (TcpSession) this.tcpConnections.get(key);
                        if (session != null) {
                            // The peer MAC is refreshed from every segment, so replies follow
                            // whatever MAC the peer last used.
                            session.localAddr = peerMac;
                            Object sessionLock = session.lock;
                            UsbNcmStack stack = session.owner;
                            int sendSynAck;
                            int synAckWindow;
                            int ackSeq;
                            int ackNum;
                            int ackWindow;
                            // All session state changes happen under the session lock. The reply
                            // fields are copied out so the frame can be sent after the lock is
                            // released.
                            synchronized (sessionLock) {
                                if (session.finished) {
                                    return;
                                }
                                if ((flags & 4) != 0) {
                                    session.shutdown("peer reset TCP connection");
                                    return;
                                }
                                // A SYN on a session not yet established is a retransmitted SYN,
                                // so the SYN-ACK is sent again after the lock is dropped.
                                if ((flags & 2) != 0 && !session.established) {
                                    synAckWindow = session.computeWindow();
                                    sendSynAck = 1;
                                } else {
                                    sendSynAck = 0;
                                    synAckWindow = 0;
                                }
                                if ((flags & 0x10) != 0) {
                                    // The peer window is shifted by the negotiated scale and
                                    // floored at minWindow. For example, window 1000 with scale 2
                                    // gives 4000.
                                    int scaled = window << session.scaleShift;
                                    int minWindow = session.maxSegment;
                                    session.maxWindow = scaled < minWindow ? minWindow : scaled;
                                    // Signed differences keep the test correct across sequence
                                    // wraparound: the ACK must move past sendUnacked without
                                    // exceeding sendNext.
                                    if (ack - session.sendWindowStart > 0 && ack - session.sendWindow <= 0) {
                                        session.sendWindowStart = ack;
                                        // Drop every queued segment that the peer has now fully acknowledged.
                                        while (!session.unackedQueue.isEmpty()) {
                                            Packet segment = (Packet) session.unackedQueue.first();
                                            // A segment ends at seq plus its data length, plus one
                                            // each for SYN and FIN. For example, seq 100 with 50
                                            // bytes and FIN ends at 151, so ack 151 frees it but
                                            // ack 150 keeps it.
                                            if (segment.type + segment.data.length + (segment.checksumEnabled ? 1 : 0) + (segment.encrypted ? 1 : 0) - session.sendWindowStart > 0) {
                                                break;
                                            }
                                            if (((Packet) session.unackedQueue.removeFirst()).checksumEnabled) {
                                                session.established = true;
                                            }
                                        }
                                        // Wakes any thread waiting on the session lock so it
                                        // re-checks the updated send state.
                                        session.lock.notifyAll();
                                    } else if (!session.established && ack == session.sendWindow) {
                                        session.established = true;
                                        kotlin.collections.ArrayDeque unacked = session.unackedQueue;
                                        if (!unacked.isEmpty()) {
                                            unacked.removeFirst();
                                        }
                                        session.lock.notifyAll();
                                    }
                                }
                                int needsAck;
                                // Data is always acknowledged, but it reaches receive only before
                                // a FIN has been seen. Without data, an in-order pure ACK needs no
                                // reply, SYN or FIN segments are decided below, and an
                                // out-of-order empty segment gets a duplicate ACK.
                                if (dataLen > 0) {
                                    if (!session.finReceived) {
                                        session.onData(seq, frame, dataStart, dataLen);
                                    }
                                    needsAck = 1;
                                } else if ((flags & 3) != 0 || seq == session.sendSeq) {
                                    needsAck = 0;
                                } else {
                                    needsAck = 1;
                                }
                                // A FIN is taken only when it directly follows the received data
                                // and no FIN came before, and it consumes one sequence number. Any
                                // segment carrying FIN is acknowledged, even a duplicate.
                                if ((flags & 1) != 0) {
                                    int receiveNext = session.sendSeq;
                                    if (seq + dataLen == receiveNext && !session.finReceived) {
                                        session.sendSeq = receiveNext + 1;
                                        session.finReceived = true;
                                        session.lock.notifyAll();
                                    }
                                } else {
                                    sendAck = needsAck;
                                }
                                if (sendAck != 0) {
                                    ackSeq = session.sendWindow;
                                    ackNum = session.sendSeq;
                                    ackWindow = session.computeWindow();
                                } else {
                                    ackSeq = 0;
                                    ackNum = 0;
                                    ackWindow = 0;
                                }
                                // Once a requested close has all its data acknowledged, the
                                // session ends at once if the peer's FIN has arrived. Otherwise a
                                // deadline of the nanoClock reading plus 10000 is set, once.
                                if (session.closeRequested && session.sendWindowStart == session.sendWindow) {
                                    if (session.finReceived) {
                                        session.shutdown(null);
                                    } else if (session.idleDeadlineMs == null) {
                                        session.idleDeadlineMs = ((Number) stack.nanoClock.invoke()).longValue() + 10000L;
                                    }
                                }
                            }
                            // Flags 18 are SYN and ACK, with sendUnacked as the sequence number.
                            // Mask 3584 keeps synOptions and drops data. When a SYN-ACK goes out,
                            // no separate ACK is sent.
                            if (sendSynAck != 0) {
                                sendTcpWithDefaults(session.owner, session.localAddr, session.remoteAddrBytes, session.dstPort, session.srcPort, session.sendWindowStart, session.sendSeq, 18, synAckWindow, session.buildHandshake(), null, 0, 3584);
                                return;
                            }
                            if (sendAck != 0) {
                                // Flags 16 are a bare ACK. Mask 3840 sends neither options nor
                                // data.
                                sendTcpWithDefaults(session.owner, session.localAddr, session.remoteAddrBytes, session.dstPort, session.srcPort, ackSeq, ackNum, 16, ackWindow, null, null, 0, 3840);
                                return;
                            }
                            return;
                        }
                        if ((flags & 4) != 0) {
                            return;
                        }
                        int syn = flags & 2;
                        // Only a pure SYN, with ACK clear, to a port with an open listener starts
                        // a new connection.
                        if (syn != 0 && (flags & 0x10) == 0) {
                            TcpListener listener = (TcpListener) this.tcpListeners.get(localPort);
                            if (listener != null && !listener.closed.get()) {
                                int mss = this.mtu;
                                // headerLen now marks the absolute end of the TCP header in the
                                // frame. It bounds an option scan that starts right after the
                                // fixed 20 bytes, at 74.
                                headerLen += 54;
                                // Parse the SYN's TCP options for MSS and window scale.
                                int option = 74;
                                Integer windowScale = null;
                                while (option < headerLen) {
                                    int kind = frame[option] & 255;
                                    if (kind == 0) {
                                        break;
                                    }
                                    if (kind == 1) {
                                        option++;
                                        continue;
                                    }
                                    int lengthIndex = option + 1;
                                    // A missing length byte, a length under 2 or an option running
                                    // past the header ends the scan, so reads stay inside the
                                    // header.
                                    if (lengthIndex >= headerLen) {
                                        break;
                                    }
                                    int optionLen = frame[lengthIndex] & 255;
                                    if (optionLen < 2) {
                                        break;
                                    }
                                    int nextOption = option + optionLen;
                                    if (nextOption > headerLen) {
                                        break;
                                    }
                                    if (kind != 2) {
                                        // Window scale (kind 3, length 3) is capped at 14, so a
                                        // value of 20 is stored as 14. Without this option
                                        // windowScale stays null.
                                        if (kind == 3 && optionLen == 3) {
                                            option += 2;
                                            int shift = frame[option] & 255;
                                            if (shift > 14) {
                                                shift = 14;
                                            }
                                            windowScale = shift;
                                        }
                                    } else if (optionLen == 4) {
                                        option += 2;
                                        mss = NetBytes.readUint16(option, frame);
                                    }
                                    option = nextOption;
                                }
                                // The MAC and address are copied, so the session does not share
                                // arrays with the frame. The MSS is passed through RangesKt.coerceIn together
                                // with 536 and mtu.
                                TcpSession accepted = new TcpSession(this, key, Arrays.copyOf(peerMac, peerMac.length),
                                        Arrays.copyOf(sourceAddrBytes, sourceAddrBytes.length), remotePort, localPort, seq, RangesKt.coerceIn(mss, 536, this.mtu), windowScale, window);
                                // The session is registered before it is offered to the listener,
                                // so segments that arrive in the meantime already find it.
                                this.tcpConnections.put(key, accepted);
                                accepted.sendAck();
                                if (!listener.closed.get() && listener.pending.offer(accepted)) {
                                    return;
                                }
                                // If the listener has closed or its pending queue is full, the
                                // session is unregistered and reset instead.
                                this.tcpConnections.remove(key, accepted);
                                accepted.sendReset("listener backlog full", true);
                                return;
                            }
                        }
                        // A stray segment with ACK set gets an RST whose sequence number is that
                        // ACK value.
                        if ((flags & 0x10) != 0) {
                            sendTcpWithDefaults(this, peerMac, sourceAddrBytes, localPort, remotePort, ack, 0, 4, 0, null, null, 0, 3840);
                            return;
                        }
                        // Otherwise an RST+ACK (flags 20) acknowledges everything the segment
                        // used. For example, a SYN with seq 1000 and no data gets ack 1001.
                        sendTcpWithDefaults(this, peerMac, sourceAddrBytes, localPort, remotePort, 0, dataLen + (syn != 0 ? 1 : 0) + ((flags & 1) != 0 ? 1 : 0) + seq, 20, 0, null,
                                null, 0, 3840);
                    }
                    return;
                }
                case 17:
                    if (payloadLen < 8) {
                        return;
                    }
                    // UDP is accepted for the local address, or for any destination whose first
                    // byte is 255.
                    if (Arrays.equals(targetAddrBytes, this.localMac) || (targetAddrBytes[0] & 255) == 255) {

                        int udpLen = NetBytes.readUint16(58, frame);
                        // The UDP length must cover its own 8-byte header and fit in the IPv6
                        // payload. The checksum covers only udpLen bytes.
                        if (udpLen < 8 || udpLen > payloadLen) {
                            return;
                        }
                        if (!verifyChecksum(sourceAddrBytes, targetAddrBytes, 17, frame, udpLen)) {
                            return;
                        }
                        int srcPort = NetBytes.readUint16(54, frame);
                        int dstPort = NetBytes.readUint16(56, frame);
                        UdpEndpoint endpoint = (UdpEndpoint) this.udpSockets.get(dstPort);
                        if (endpoint == null) {
                            return;
                        }
                        byte[] payloadData = ByteArrays.copyRange(62, 62 + (udpLen - 8), frame);
                        InetAddress srcAddr = InetAddress.getByAddress(sourceAddrBytes);
                        Objects.requireNonNull(srcAddr);
                        LinkedBlockingQueue linkedBlockingQueue = endpoint.receiveQueue;
                        boolean isClosed = endpoint.closed.get();
                        if (!isClosed) {
                            boolean ok = linkedBlockingQueue.offer(new ResolvedPeer(payloadData, srcAddr, srcPort));
                            if (ok) {
                                return;
                            }
                            // When the queue is full, the oldest datagram is discarded and the new
                            // one is offered again, so a slow reader loses old data rather than
                            // new data.
                            linkedBlockingQueue.poll();
                            linkedBlockingQueue.offer(new ResolvedPeer(payloadData, srcAddr, srcPort));
                            return;
                        }
                        return;
                    }
                    return;
                case 58:
                    byte[] destMac = ipv6.sourceMac;
                    byte[] srcAddr = this.localMac;
                    // An ICMPv6 message needs at least its type, code and checksum, and a valid
                    // checksum, before its type at byte 54 is read.
                    if (payloadLen < 4) {
                        return;
                    }
                    if (!verifyChecksum(sourceAddrBytes, targetAddrBytes, 58, frame, payloadLen)) {
                        return;
                    }
                    int icmpv6Type = frame[54] & 255;
                    switch (icmpv6Type) {
                        case 128:
                            // Echo requests (128) sent to the local address or a multicast address
                            // are answered by copying the whole message and turning it into an
                            // echo reply.
                            if (Arrays.equals(targetAddrBytes, srcAddr) || (targetAddrBytes[0] & 255) == 255) {

                                byte[] echoData = ByteArrays.copyRange(54, 54 + payloadLen, frame);
                                // The type becomes 129 (-127 as a byte), and the checksum bytes
                                // are cleared before sendIpv6Frame recomputes them at offset 2.
                                echoData[0] = -127;
                                echoData[2] = 0;
                                echoData[3] = 0;
                                sendIpv6Frame(destMac, sourceAddrBytes, 58, 64, echoData, 2);
                                return;
                            }
                            return;
                        case 135:
                            // A neighbor solicitation (135) needs 24 bytes: 8 of header and
                            // reserved space, plus the 16-byte target at 62, which must be the
                            // local address.
                            if (payloadLen < 24) {
                                return;
                            }
                            if (Arrays.equals(ByteArrays.copyRange(62, 62 + 16, frame), srcAddr)) {

                                boolean targetZero = true;
                                for (byte byte2 : sourceAddrBytes) {
                                    if (byte2 != 0) {
                                        targetZero = false;
                                        break;
                                    }
                                }
                                // A solicitation from the all-zero source is answered at the fixed
                                // template address and MAC. Any other solicitation is answered
                                // back to the solicitor.
                                byte[] dadGateway = this.SETUP_FRAME_TEMPLATE;
                                if (!targetZero) {
                                    dadGateway = sourceAddrBytes;
                                }
                                byte[] dadDest = this.ACK_FRAME_TEMPLATE;
                                if (!targetZero) {
                                    dadDest = destMac;
                                }
                                // Byte 4 of the 32-byte advertisement gets 32 in the
                                // all-zero-source case and 96 otherwise.
                                int raLen = targetZero ? 32 : 96;
                                byte[] ra = new byte[32];
                                // The advertisement is laid out as type 136 (-120), the target
                                // address at 8, then an option of type 2 and length 1 at 24,
                                // carrying hostMac at 26. It is sent with hop limit 255.
                                ra[0] = -120;
                                ra[1] = 0;
                                ra[4] = (byte) raLen;
                                ByteArrays.copyInto(srcAddr, 8, 0, ra, srcAddr.length);
                                ra[24] = 2;
                                ra[25] = 1;
                                ByteArrays.copyInto(this.hostMac, 26, 0, ra, this.hostMac.length);
                                this.sendIpv6Frame(dadDest, dadGateway, 58, 255, ra, 2);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Wraps the payload in a 14-byte Ethernet header and a 40-byte IPv6 header, fills in the
     * checksum and writes the frame. Nothing is sent once the stack is closed.
     */
    public final void sendIpv6Frame(byte[] dstMac, byte[] dstIpv6, int nextHeader, int hopLimit, byte[] payload, int checksumOffset) {
        boolean isClosed = this.closed.get();
        if (isClosed) {
            return;
        }
        byte[] frame = new byte[payload.length + 54];

        ByteArrays.copyInto(dstMac, 0, 0, frame, dstMac.length);
        ByteArrays.copyInto(this.hostMac, 6, 0, frame, this.hostMac.length);
        NetBytes.writeUint16(12, 34525, frame);
        // 96 puts version 6 in the top nibble, with a zero traffic class and flow label.
        frame[14] = 96;
        NetBytes.writeUint16(18, payload.length, frame);
        frame[20] = (byte) nextHeader;
        frame[21] = (byte) hopLimit;
        ByteArrays.copyInto(this.localMac, 22, 0, frame, this.localMac.length);
        ByteArrays.copyInto(dstIpv6, 38, 0, frame, dstIpv6.length);
        ByteArrays.copyInto(payload, 54, 0, frame, payload.length);
        // checksumOffset is relative to the payload, and a negative value sends the frame without
        // a checksum. The field is zeroed first so its old contents do not enter the sum.
        if (checksumOffset >= 0) {
            int absoluteChecksumOffset = 54 + checksumOffset;
            frame[absoluteChecksumOffset] = 0;
            frame[absoluteChecksumOffset + 1] = 0;
            int checksum = NetBytes.computeChecksum(this.localMac, dstIpv6, nextHeader, frame, payload.length);
            // For UDP a computed zero is sent as 65535, because zero in that field means no
            // checksum.
            if (checksum == 0 && nextHeader == 17) {
                checksum = 65535;
            }
            NetBytes.writeUint16(absoluteChecksumOffset, checksum, frame);
        }
        try {
            this.usbDevice.write(frame);
        } catch (Exception originalException) {
            // Write failures are logged only while the stack is open, so errors from a device
            // closed during shutdown stay quiet.
            boolean stillClosed = this.closed.get();
            if (!stillClosed) {
                Log4.warn("CarPlayNative: NCM send failed (" + originalException.getClass().getSimpleName() + ": " + originalException.getMessage() + ")");
            }
        }
    }

    /**
     * Builds a TCP segment from a 20-byte header, optional options and dataLen bytes of data. It
     * is sent as next header 6 with hop limit 64 and the checksum at offset 16.
     */
    public final void sendIcmpPacket(byte[] dstMac, byte[] dstIpv6, int srcPort, int dstPort, int seq, int ack, int flags, int window, byte[] options, byte[] data, int dataLen) {
        int optionsLen = options != null ? options.length : 0;
        int dataOff = 20 + optionsLen;
        int tcpLen = dataOff + dataLen;
        byte[] bytes = new byte[tcpLen];
        NetBytes.writeUint16(0, srcPort, bytes);
        NetBytes.writeUint16(2, dstPort, bytes);
        NetBytes.writeInt32(4, seq, bytes);
        NetBytes.writeInt32(8, ack, bytes);
        // The data offset in 32-bit words goes in the top nibble. For example, 20 header bytes
        // plus 4 of options give 24 / 4 = 6, written as 0x60.
        bytes[12] = (byte) (dataOff / 4 << 4);
        bytes[13] = (byte) flags;
        NetBytes.writeUint16(14, RangesKt.coerceIn(window, 0, 65535), bytes);
        if (options != null && optionsLen > 0) {
            ByteArrays.copyInto(options, 20, 0, bytes, options.length);
        }
        if (data != null && dataLen > 0) {
            ByteArrays.copyInto(data, dataOff, 0, bytes, dataLen);
        }
        this.sendIpv6Frame(dstMac, dstIpv6, 6, 64, bytes, 16);
    }

    /**
     * Recomputes the checksum over the IPv6 pseudo-header and segmentLen bytes of transport data.
     * A zero result means the segment is intact.
     */
    public final boolean verifyChecksum(byte[] srcIpv6, byte[] dstIpv6, int nextHeader, byte[] segment, int segmentLen) {
        int checksum = NetBytes.computeChecksum(srcIpv6, dstIpv6, nextHeader, segment, segmentLen);
        if (checksum == 0) {
            return true;
        }
        long errorCount = this.checksumErrors + 1L;
        this.checksumErrors = errorCount;
        boolean shouldLog = false;
        // Warnings are throttled to the first five failures and then every thousandth, such as the
        // 1000th and 2000th.
        if (errorCount <= 5) {
            shouldLog = true;
        } else if (errorCount % 1000 == 0) {
            shouldLog = true;
        }

        if (shouldLog) {
            Log4.warn("CarPlayNative: bad IPv6 checksum for proto=" + nextHeader + " (" + this.checksumErrors + " so far)");
        }

        return false;
    }

    @Override
    public LocalServer createServerSocket(int port, int maxPendingConnections) throws SocketException {
        boolean isClosed = this.closed.get();
        if (isClosed) {
            throw new SocketException("stack closed");
        }
        synchronized (this.lock) {
            int allocatedPort = this.allocatePort(port, new PortCheck(this, 0));
            // The backlog is at least 1, so 0 or a negative value becomes 1.
            int resolvedBacklog = maxPendingConnections < 1 ? 1 : maxPendingConnections;
            TcpListener listener = new TcpListener(this, allocatedPort, resolvedBacklog);
            this.tcpListeners.put(allocatedPort, listener);
            return (LocalServer) listener;
        }
    }

    @Override
    public InputReader createDatagramSocket(int port) throws SocketException {
        boolean isClosed = this.closed.get();
        if (isClosed) {
            throw new SocketException("stack closed");
        }
        synchronized (this.lock) {
            // allocatePort is given 0 here, so the endpoint gets an ephemeral port.
            int allocatedPort = this.allocatePort(0, new PortCheck(this, 1));
            UdpEndpoint endpoint = new UdpEndpoint(this, allocatedPort);
            this.udpSockets.put(allocatedPort, endpoint);
            return (InputReader) endpoint;
        }
    }

    @Override
    public void close() {
        boolean justClosed = this.closed.compareAndSet(false, true);
        if (justClosed) {
            ConcurrentHashMap concurrentHashMap = this.tcpListeners;
            Collection collection = concurrentHashMap.values();
            Objects.requireNonNull(collection);
            List list = CollectionsKt.toList(collection);
            for (Object obj : list) {
                TcpListener listener = (TcpListener) obj;
                try {
                    listener.close();
                } catch (Throwable th) {
                }

            }

            concurrentHashMap.clear();
            ConcurrentHashMap concurrentHashMap2 = this.tcpConnections;
            Collection collection2 = concurrentHashMap2.values();
            Objects.requireNonNull(collection2);
            List list2 = CollectionsKt.toList(collection2);
            for (Object obj : list2) {
                TcpSession session = (TcpSession) obj;
                try {
                    session.sendReset("stack closed", false);
                } catch (Throwable th) {
                }

            }

            concurrentHashMap2.clear();
            ConcurrentHashMap concurrentHashMap3 = this.udpSockets;
            Collection collection3 = concurrentHashMap3.values();
            Objects.requireNonNull(collection3);
            List list3 = CollectionsKt.toList(collection3);
            for (Object obj : list3) {
                try {
                    UdpEndpoint endpoint = (UdpEndpoint) obj;
                    endpoint.close();
                } catch (Throwable th) {
                }

            }

            concurrentHashMap3.clear();
            // The writer is interrupted and the device closed before either thread is joined.
            Thread thread5 = this.writerThread;
            if (thread5 != null) {
                thread5.interrupt();
            }
            try {
                this.usbDevice.close();
            } catch (Throwable th) {
            }

            Thread thread6 = this.readerThread;
            // Each thread gets up to 2000 ms to finish and is interrupted if still alive. A thread
            // never joins itself, since close may run on the reader or writer.
            if (thread6 != null && thread6 != Thread.currentThread()) {
                try {
                    thread6.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (thread6.isAlive()) {
                    thread6.interrupt();
                }
            }
            Thread writer = this.writerThread;
            if (writer != null && writer != Thread.currentThread()) {
                try {
                    writer.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (writer.isAlive()) {
                    writer.interrupt();
                }
            }
        }
    }

    /**
     * Returns requested when isDenied does not deny it, and throws BindException otherwise. With 0
     * it scans the ephemeral range starting at nextEphemeralPort.
     */
    public final int allocatePort(int requested, Function1 isDenied) throws BindException {
        if (requested != 0) {
            boolean isDenied2 = (Boolean) isDenied.invoke(requested);
            if (isDenied2) {
                throw new BindException("Port " + requested + " already in use on USB NCM stack");
            }
            return requested;
        }
        int i = 0;
        // 16384 attempts equal the number of ports in 49152..65535, so each port is tried at most
        // once per call. The cursor is tried before advancing, and after 65535 the search wraps to
        // 49152.
        while (i < 16384) {
            int cursor = this.nextEphemeralPort;
            if (cursor >= 65535) {
                this.nextEphemeralPort = 49152;
            } else {
                this.nextEphemeralPort = cursor + 1;
            }
            boolean claimed = (Boolean) isDenied.invoke(cursor);
            if (!claimed) {
                return cursor;
            }
            i++;
        }
        throw new BindException("No free ephemeral port on USB NCM stack");
    }

    /**
     * Mask bit 256 drops options, 512 drops data and 2048 zeroes dataLen. 3584 sets 512, 1024 and
     * 2048, so only options survive. 3840 also sets 256, which leaves a bare header.
     */
    public static void sendTcpWithDefaults(UsbNcmStack stack, byte[] dstMac, byte[] dstIpv6, int srcPort, int dstPort, int seq, int ack, int flags, int window, byte[] options, byte[] data, int dataLen, int mask) {
        stack.sendIcmpPacket(dstMac, dstIpv6, srcPort, dstPort, seq, ack, flags, window, (mask & 256) != 0 ? null : options, (mask & 512) != 0 ? null : data, (mask & 2048) != 0 ? 0 : dataLen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
