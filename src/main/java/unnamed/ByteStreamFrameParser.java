/*
 * Splits a byte stream into typed frames, carrying incomplete trailing bytes over between calls in
 * buffer. parseFrames appends each chunk to the carried bytes and scans for frame markers. Every
 * complete frame becomes a CsmMessage of its type and payload, and any partial frame stays
 * buffered for the next chunk.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class ByteStreamFrameParser {
    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    public byte[] buffer;

    public ByteStreamFrameParser(byte[] buffer) {
        this.buffer = buffer;
    }

    public ByteStreamFrameParser() {
        this(new byte[0]);
    }

    public ByteStreamFrameParser(KeyParams rangeChecker, byte[] buffer) {
        // Copies the given bytes, so later changes to the caller's array do not reach the parser.
        this(Arrays.copyOf(buffer, buffer.length));
    }

    // Each frame: two 0x40 marker bytes, a 16-bit total length, a 16-bit type, then the payload.
    public ArrayList<CsmMessage> parseFrames(byte[] chunk) {
        chunk.getClass();
        ArrayList<CsmMessage> frames = new ArrayList<>();
        // Leftover bytes from earlier calls come first, so a frame split across chunks is
        // rejoined.
        byte[] data = ByteArrays.plus(this.buffer, chunk);
        this.buffer = data;
        int offset = 0;
        while (true) {
            // A non-marker byte with at least two bytes left is skipped one at a time; bytes
            // skipped before a kept tail are dropped for good.
            if (data.length - offset < 2 || (data[offset] == 64 && data[offset + 1] == 64)) {
                if (data.length - offset < 6) {
                    // Fewer than 6 bytes left cannot hold a header, so they are kept; if the scan
                    // reaches the end without a marker, at most the final byte is carried over.
                    this.buffer = ByteArrays.copyRange(offset, data.length, data);
                    break;
                }
                // The length counts the 6 header bytes; for 40 40 00 08 00 01 AA BB the length is
                // 8, the type is 1 and the payload is AA BB.
                int length = ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
                // A length under 6 cannot cover its own header, so the marker is treated as noise
                // and the scan moves on by one byte.
                if (length >= 6) {
                    if (data.length - offset >= length) {
                        frames.add(new CsmMessage(((data[offset + 4] & 255) << 8) | (data[offset + 5] & 255), ByteArrays.copyRange(offset + 6, offset + length, data)));
                        offset += length;
                        continue;
                    }
                    // The header is present but the body is not yet, so everything from this
                    // marker on waits for more data.
                    this.buffer = ByteArrays.copyRange(offset, data.length, data);
                    break;
                }
            }
            offset++;
        }
        return frames;
    }
}
