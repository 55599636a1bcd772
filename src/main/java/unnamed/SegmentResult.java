/*
 * What one TCP segment from the iPhone did to a usbmux stream: the payload to queue (null for
 * none), the ACK segments to send back, and whether the stream is now connected, reset or finished.
 */
package unnamed;

import java.util.List;

public final class SegmentResult {
    public final byte[] payload;
    public final List replies;
    public final boolean connected;
    public final boolean reset;
    public final boolean finished;

    public SegmentResult(byte[] payload, List replies, boolean connected, boolean reset, boolean finished) {
        this.payload = payload;
        this.replies = replies;
        this.connected = connected;
        this.reset = reset;
        this.finished = finished;
    }
}
