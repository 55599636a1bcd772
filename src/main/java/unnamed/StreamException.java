/*
 * I/O failure of a CarPlay link or stream (usbmux, lockdown, NCM): a message, an optional cause,
 * and a kind the caller sets (0 for a link failure, 1 for a reply that could not be read).
 */
package unnamed;

import java.io.IOException;

public class StreamException extends IOException {
    public final int kind;

    public StreamException(String message) {
        this(message, null, 0);
    }

    public StreamException(String message, Throwable cause, int kind) {
        super(message, cause);
        this.kind = kind;
    }
}
