/*
 * A TLS failure on a usbmux stream (CompatHelper.startTls, TlsSocketStream): the engine supports
 * no usable protocol, the handshake failed or timed out, or the peer ended the stream mid-record.
 * A StreamException, so the lockdown session ends on it like on any other stream error.
 */
package unnamed;

public final class TlsException extends StreamException {
    public TlsException(String message) {
        super(message);
    }

    public TlsException(String message, Throwable cause, int kind) {
        super(message, cause, kind);
    }
}
