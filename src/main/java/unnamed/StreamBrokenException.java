/*
 * The CarPlay screen stream cannot be read on: a frame header announces a payload larger than any
 * frame the stream carries, so the framing is lost. The reading loop (CompositeAction kind 1) ends
 * the session with the message as its reason.
 */
package unnamed;

import java.io.IOException;

public final class StreamBrokenException extends IOException {
    public StreamBrokenException(String message) {
        super(message);
    }
}
