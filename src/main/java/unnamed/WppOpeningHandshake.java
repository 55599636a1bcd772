/*
 * Performs the opening exchange of a WPP 1.7 session over an already connected stream.
 * openWppSession sends a version request framed as type 4, then reads 4-byte-header frames until a
 * version response (type 5) arrives. Up to two start requests (type 1) that come before the
 * response are validated and buffered. Every read goes through readExactly, which resets the
 * socket read timeout from an absolute elapsed-realtime deadline via remainingMillis.
 * checkVersionResponse accepts only a 1.7 reply with an allowed status.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Wireless;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public abstract class WppOpeningHandshake {

    /**
     * deadlineMillis is an absolute elapsed-realtime time, not a duration. The returned bytes are
     * the version response frame, header included, followed by any buffered start request frames
     * in the order they arrived, so the caller can process them next.
     */
    public static byte[] openWppSession(InputStream wppInput, OutputStream wppOutput, Wireless.WifiVersionRequest request, long deadlineMillis, SocketClosure closer) throws IOException {
        ElapsedRealtimeFunction clock = ElapsedRealtimeFunction.INSTANCE;
        request.getClass();
        if ((request.hasMajor() && request.getMajor() == 1) && (request.hasMinor() && request.getMinor() == 7)) {
            if (request.hasWppInfo()) {
                ThrowUtils.throwIllegalArgument("HCT WPP 1.7 cannot advertise a WPP-over-TCP endpoint");
            } else {
                // Fails with SocketTimeoutException before writing anything if the deadline has
                // already passed.
                remainingMillis(deadlineMillis);
                byte[] versionMessageBytes = request.toByteArray();
                versionMessageBytes.getClass();
                wppOutput.write(CarProtocolUtils.wrapWppMessage(4, versionMessageBytes));
                wppOutput.flush();

                remainingMillis(deadlineMillis);

                ByteArrayOutputStream preStartFrames = new ByteArrayOutputStream();
                int startPreambleFrames = 0;

                while (true) {
                    byte[] messageHeader = new byte[4];
                    readExactly(closer, wppInput, deadlineMillis, messageHeader);

                    int messageType = CarProtocolUtils.readWppMessageType(messageHeader);
                    int payloadLength = CarProtocolUtils.readWppPayloadLength(messageHeader);

                    // Only a version response (5) or a start request (1) may arrive while opening
                    if (messageType == 5 || messageType == 1) {
                        // A payload may be at most 4096 bytes, and a version response must not be
                        // empty. Start requests may have an empty payload.
                        if (payloadLength > 4096 || (messageType == 5 && payloadLength == 0)) {
                            ThrowUtils.throwIo(StringConcat.appendInt(payloadLength, "HCT WPP opening frame length is invalid: "));
                            return null;
                        }
                        // At most two start requests are buffered, and the buffered bytes
                        // including this frame's 4-byte header may not pass 8192. With 4100 bytes
                        // buffered, a 4096-byte payload gives 4 + 4096 + 4100 = 8200, which is
                        // rejected.
                        if (messageType == 1 && (startPreambleFrames >= 2 || 4 + payloadLength + preStartFrames.size() > 8192)) {
                            ThrowUtils.throwIo("HCT WPP opening prelude exceeded its limit");
                            return null;
                        }
                        byte[] payloadBytes = new byte[payloadLength];
                        readExactly(closer, wppInput, deadlineMillis, payloadBytes);

                        if (messageType == 5) {
                            checkVersionResponse(payloadBytes);
                            byte[] response = ByteArrays.plus(messageHeader, payloadBytes);
                            byte[] prelude = preStartFrames.toByteArray();
                            prelude.getClass();
                            return ByteArrays.plus(response, prelude);
                        } else {
                            try {
                                // Parsing only proves the payload decodes; the parsed message is
                                // discarded and the raw frame is buffered.
                                Wireless.WifiStartRequest.parser().parsePartialFrom(payloadBytes);
                            } catch (IOException e) {
                                throw new IOException("HCT WPP opening start request is malformed", e);
                            }
                            preStartFrames.write(messageHeader);
                            preStartFrames.write(payloadBytes);
                            startPreambleFrames++;
                        }
                    } else {
                        ThrowUtils.throwIo("HCT carrier did not return a WPP version response");
                        return null;
                    }
                }
            }
        } else {
            ThrowUtils.throwIllegalArgument("HCT opening requires WPP 1.7");
        }

        return null;
    }


    /**
     * The parameter is used as an absolute deadline. The return value is always positive and
     * capped at Integer.MAX_VALUE: a deadline of 10000 at time 9000 gives 1000. Reaching the
     * deadline throws.
     */
    public static final int remainingMillis(long startTimeMillis) throws SocketTimeoutException {
        long elapsedTime = ((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue();

        if (elapsedTime >= startTimeMillis) {
            throw new SocketTimeoutException("HCT WPP opening timed out");
        } else {
            long remainingMillis = startTimeMillis - elapsedTime;
            return remainingMillis > 0 && remainingMillis <= 0x7FFFFFFF ? (int) remainingMillis : 0x7FFFFFFF;
        }
    }


    /**
     * Fills the whole buffer or throws. Before each read the socket timeout is set to the time
     * still left, so no single blocking read can run past the deadline. End of stream raises
     * EOFException, and a zero-byte read raises IOException.
     */
    public static final void readExactly(SocketClosure socClosure, InputStream inputStream, long startTimeMillis, byte[] buffer) throws IOException {
        ElapsedRealtimeFunction clock = ElapsedRealtimeFunction.INSTANCE;
        int bytesRead = 0;
        while (bytesRead < buffer.length) {
            socClosure.setReadTimeout(remainingMillis(startTimeMillis));
            int newBytesRead = inputStream.read(buffer, bytesRead, buffer.length - bytesRead);

            if (newBytesRead < 0) {
                throw new EOFException("HCT carrier closed during WPP opening");
            } else if (newBytesRead == 0) {
                ThrowUtils.throwIo("HCT carrier made no progress during WPP opening");
                return;
            } else {
                bytesRead += newBytesRead;
                // Checking again after progress makes the call fail once the deadline passes, even
                // if the last read returned bytes.
                remainingMillis(startTimeMillis);
            }
        }

    }


    /**
     * Requires a body of 1 to 4096 bytes that parses, with major > 0, minor >= 0 and a status
     * present. Status must be 0 or -8, and the version must be exactly 1.7.
     */
    public static void checkVersionResponse(byte[] messageBytes) {
        try {
            Wireless.WifiVersionResponse versionResponse;
            messageBytes.getClass();
            if (1 <= messageBytes.length && messageBytes.length < 4097) {
                try {
                    versionResponse = Wireless.WifiVersionResponse.parseFrom(messageBytes);
                } catch (IOException exception) {
                    throw new IOException("HCT WPP version response is malformed", exception);
                }

                if (versionResponse.hasMajor() && versionResponse.getMajor() > 0 && versionResponse.hasMinor() && versionResponse.getMinor() >= 0 && versionResponse.hasStatus()) {
                    if (versionResponse.getStatus() != 0 && versionResponse.getStatus() != -8) {
                        Diagnostics.failWithValue(versionResponse.getStatus(), "Phone rejected HCT WPP opening: status=");
                        return;
                    }

                    if (versionResponse.getMajor() != 1 || versionResponse.getMinor() != 7) {
                        ThrowUtils.throwIo("Phone returned an unsupported HCT WPP version");
                        return;
                    }
                } else {
                    ThrowUtils.throwIo("HCT WPP version response is incomplete");
                    return;
                }
            } else {
                Diagnostics.failWithValue(messageBytes.length, "HCT WPP version response length is invalid: ");
                return;
            }
        } catch (Throwable thrown) {
            // Every failure, including checked IOExceptions, is rethrown unchanged through
            // sneakyThrow, so callers still receive the original exception type without this
            // method declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
