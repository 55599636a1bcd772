/*
 * Reports violations of the wire protocols (AAP handshake frames, WPP headers, AAP channels).
 * fail and failWithCount end the read or write that found the fault with a ProtocolException,
 * an IOException, so the session's usual I/O error path closes the link; report only logs a fault
 * after which the caller drops the message and keeps reading.
 */
package unnamed;

import java.net.ProtocolException;

public final class ProtocolErrors {
    private ProtocolErrors() {
    }

    public static void fail(String message) throws ProtocolException {
        throw new ProtocolException(message);
    }

    /** Fails with the prefix followed by the count, e.g. "WPP header needs 4 bytes, got 3". */
    public static void failWithCount(int count, String prefix) throws ProtocolException {
        throw new ProtocolException(prefix + count);
    }

    public static void report(String message) {
        AppLog.warn("Protocol error: " + message);
    }
}
