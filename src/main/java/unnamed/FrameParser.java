/*
 * Reassembles framed messages from a byte stream that arrives in chunks of any size.
 * appendAndParse appends each chunk after the unread bytes between start and end, then scans from
 * start. It skips single bytes until a valid 16-byte header appears and turns each complete frame
 * into an object. Bytes of an incomplete frame stay buffered for the next call, so calls must
 * follow stream order on one instance.
 */
package unnamed;

import java.util.ArrayList;

public final class FrameParser {
    public byte[] buffer;
    public int start;
    public int end;

    public FrameParser(byte[] initialBuffer, int start, int end) {
        buffer = initialBuffer;
        this.start = start;
        this.end = end;
    }

    // Appends data and returns every complete frame found; a frame is a 16-byte
    // header (magic, length, type, ~type) followed by length bytes of payload.
    public ArrayList appendAndParse(int count, byte[] data) {
        int end = this.end;
        byte[] target = this.buffer;
        // Compacts before appending: the unread bytes move to index 0. A new array of max(twice
        // the length, needed) is made only if those bytes plus the new data still don't fit.
        // Example: length 64, start 40, end 60 and count 30 keep the same array with 20 bytes
        // moved to the front, and end then becomes 50.
        if (end + count > target.length) {
            int pending = end - this.start;
            int needed = pending + count;
            if (needed > target.length) {
                target = new byte[Math.max(target.length * 2, needed)];
            }

            System.arraycopy(this.buffer, this.start, target, 0, pending);
            this.buffer = target;
            this.start = 0;
            this.end = pending;
        }

        System.arraycopy(data, 0, this.buffer, this.end, count);
        this.end += count;
        ArrayList frames = new ArrayList<>();

        while (true) {
            int available = this.end - this.start;
            if (available == 0) {
                return frames;
            }

            // With fewer than 4 bytes, only those bytes are compared, so a partial magic at the
            // tail is kept and waits for more data.
            int prefixLength = Math.min(available, 4);
            if (!matchesPrefix(1437226410, prefixLength) && !matchesPrefix(1438340539, prefixLength)) {
                ++this.start;
                continue;
            }

            if (available < 16) {
                return frames;
            }

            int magic = this.readIntLe(this.start);
            // Masked so the length reads as an unsigned 32-bit value.
            long length = this.readIntLe(this.start + 4) & 0xffffffffL;
            int type = this.readIntLe(this.start + 8);
            // The fourth word must be the bitwise complement of the type. A mismatch is treated as
            // a false magic, and the scan moves on by one byte.
            if (this.readIntLe(this.start + 12) != ~type) {
                ++this.start;
                continue;
            }

            // A length over 1048576 adds a FrameTooLarge entry and drops every buffered byte.
            if (length > 1048576L) {
                frames.add(new FrameTooLarge(length));
                this.start = 0;
                this.end = 0;
                return frames;
            }

            int frameSize = (int) length + 16;
            // Leaves start on the header, so the whole frame is parsed again once enough bytes
            // arrive.
            if (available < frameSize) {
                break;
            }

            // A frame with the second magic yields only a marker, and its payload is skipped.
            if (magic == 1438340539) {
                frames.add(new MarkerFrame());
            } else {
                byte[] payload = java.util.Arrays.copyOfRange(this.buffer, this.start + 16, this.start + frameSize);
                frames.add(new DescriptorHolder(new PlaintextRef(type, payload)));
            }

            this.start += frameSize;
        }

        return frames;
    }

    /**
     * Reads four bytes at start as a little-endian int with no bounds check; appendAndParse calls
     * it only after confirming that 16 bytes are available.
     */
    public int readIntLe(int start) {
        byte[] buffer = this.buffer;
        int low = buffer[start] & 255 | (buffer[start + 1] & 255) << 8 | (buffer[start + 2] & 255) << 16;
        return (buffer[start + 3] & 255) << 24 | low;
    }

    // Compares the first count bytes at start with value in little-endian order.
    public boolean matchesPrefix(int value, int count) {
        for (int index = 0; index < count; index++) {
            if (this.buffer[this.start + index] != (byte) (value >>> index * 8 & 255)) {
                return false;
            }
        }

        return true;
    }

    public FrameParser() {
        buffer = new byte[64];
    }
}
