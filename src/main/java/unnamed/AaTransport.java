/*
 * The byte link that an AapReader reads frames from: the phone's socket or USB accessory stream.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class AaTransport {
    public final InputStream input;
    /** Set once the link reached its end. */
    private volatile boolean ended;

    public AaTransport(InputStream input) {
        this.input = input;
    }

    /** Reads exactly n bytes; the end of the stream is an EOFException. */
    public byte[] readFully(int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = this.input.read(data, off, n - off);
            if (r < 0) {
                this.ended = true;
                throw new EOFException("the phone closed the link");
            }
            off += r;
        }
        return data;
    }

    /** Whether the link is still up: false once it reached its end. */
    public boolean isConnected() {
        return !this.ended;
    }
}
