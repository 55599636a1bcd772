/*
 * Performs the final step of a GAL version handshake: it writes a 10-byte confirmation frame
 * naming the selected version, then reads frames from the HandshakeReader until a version frame
 * accepts it or the deadline passes. All timing uses ElapsedRealtimeSupplier, and every failure
 * surfaces as IOException. writing is true while a write is pending and stays true after a failed
 * write or read, and frameLength keeps the length of the accepted response.
 */
package unnamed;

import java.io.IOException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GalExchange {
    public boolean writing;
    public int frameLength;
    public final HandshakeReader channel;
    public final Function2 writer;
    public final Function1 logger;

    public GalExchange(HandshakeReader channel, Function2 writer, Function1 logger) {
        this.channel = channel;
        this.writer = writer;
        this.logger = logger;
    }

    /**
     * Sends one confirmation frame, throwing if the deadline has already passed or fewer bytes
     * than requested were written; each write waits at most the remaining time, capped at 2000.
     */
    public static final void sendFinalRequest(long deadline, GalExchange exchange, Version request, byte[] requestBytes) throws IOException {
        long remaining = deadline - ((Number) ElapsedRealtimeSupplier.instance.invoke()).longValue();
        if (remaining <= 0L) {
            ThrowUtils.throwIo("GAL final request deadline expired");
            return;
        }
        exchange.logger.invoke("GAL final request=" + request);
        // Stays true after an incomplete write, so isWriting reports the failure.
        exchange.writing = true;
        int written = ((Number) exchange.writer.invoke(requestBytes, (int) Math.min(remaining, 2000L))).intValue();
        boolean incomplete = written != requestBytes.length;
        exchange.writing = incomplete;
        if (incomplete) {
            throw new IOException("GAL final request write incomplete: " + written + "/" + requestBytes.length);
        }
    }

    public final int getFrameLength() {
        return this.frameLength;
    }

    public final boolean isWriting() {
        return this.writing;
    }

    /**
     * Returns a GalSessionProfile once a peer version frame accepts the selected version. retries
     * sets how many accepting frames are answered by resending the confirmation instead: with
     * retries 1 the first accepting frame triggers a resend and the second is returned. A major or
     * minor outside 0 to 65535 goes to Requirements.fail.
     */
    public final GalSessionProfile exchange(GalVersion session, long deadline, int retries) throws IOException {
        ElapsedRealtimeSupplier clock = ElapsedRealtimeSupplier.instance;
        Version selected = session.version;
        int major = selected.major;
        int minor = selected.minor;
        if (major >= 0 && major < 65536 && minor >= 0 && minor < 65536) {
            // Frame layout: byte 0 is 0, byte 1 is 3, then 16-bit fields 6 at offset 2, 1 at
            // offset 4, major at offset 6 and minor at offset 8.
            byte[] confirmation = new byte[10];
            confirmation[1] = 3;
            ServiceContainer.writeUInt16(6, 2, confirmation);
            ServiceContainer.writeUInt16(1, 4, confirmation);
            ServiceContainer.writeUInt16(major, 6, confirmation);
            ServiceContainer.writeUInt16(minor, 8, confirmation);
            sendFinalRequest(deadline, this, selected, confirmation);
            while (((Number) clock.invoke()).longValue() < deadline) {
                byte[] response;
                try {
                    response = this.channel.readHandshake(deadline, false);
                } catch (IOException error) {
                    // Marks the exchange as failed before rethrowing the read error.
                    this.writing = true;
                    throw error;
                }
                if (response == null) {
                    ThrowUtils.throwIo("GAL final response incomplete or timed out");
                    return null;
                }
                if (((Number) clock.invoke()).longValue() >= deadline) {
                    ThrowUtils.throwIo("GAL final response deadline expired");
                    return null;
                }
                if (AapVersionParser.isTermination(response)) {
                    ThrowUtils.throwIo("GAL peer terminated the final exchange");
                    return null;
                }
                // Frames other than version frames are logged and skipped, so reading continues
                // until the deadline.
                if (!AapVersionParser.isVersionFrame(response)) {
                    this.logger.invoke("GAL final request ignored non-version frame (" + response.length + " bytes)");
                    continue;
                }
                VersionResult parsed = AapVersionParser.parseHeader(response.length, response);
                if (parsed == null) {
                    ThrowUtils.throwIo("GAL malformed final response");
                    return null;
                }
                this.logger.invoke("GAL final request=" + selected + " peer=" + new Version(parsed.major, parsed.minor) + " status=" + parsed.getStatusName());
                // Acceptance needs a status other than -1, a peer major of 1 to 32767, a minor of
                // 0 to 32767 and a peer version at least the selected one; anything else falls
                // through to the throw below.
                if (parsed.status != -1) {
                    Version peer = new Version(parsed.major, parsed.minor);
                    int peerMajor = peer.major;
                    if (1 <= peerMajor && peerMajor < 32768) {
                        int peerMinor = peer.minor;
                        if (peerMinor >= 0 && peerMinor < 32768 && new Version(parsed.major, parsed.minor).compareWith(selected) >= 0) {
                            if (retries > 0) {
                                retries--;
                                this.logger.invoke("GAL final response could be an opening reply; requesting confirmation again");
                                sendFinalRequest(deadline, this, selected, confirmation);
                                continue;
                            }
                            this.frameLength = response.length;
                            return new GalSessionProfile(session, parsed);
                        }
                    }
                }
                throw new IOException("GAL final response " + new Version(parsed.major, parsed.minor) + " (" + parsed.getStatusName() + ") refuses " + selected);
            }
            ThrowUtils.throwIo("GAL final request deadline expired");
            return null;
        }
        Requirements.fail("Failed requirement.");
        return null;
    }
}
