/*
 * A reachability probe of a stream source that could not give an answer; the caller counts the
 * source as unreachable.
 */
package unnamed;

import java.io.IOException;

public final class ProbeException extends IOException {
    public ProbeException(String message, Throwable cause) {
        super(message, cause);
    }
}
