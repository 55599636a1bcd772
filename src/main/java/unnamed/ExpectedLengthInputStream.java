/*
 * Wraps an input stream and checks, when the wrapped stream reports end of data, that at least the
 * expected number of bytes has been delivered, throwing IOException if not. Every read path sends
 * its count through updateCount, and available and the counting reads are synchronized on the
 * instance.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExpectedLengthInputStream extends FilterInputStream {
    public final long expectedLength;
    /**
     * Running total of bytes returned so far; as an int it holds at most Integer.MAX_VALUE.
     */
    public int bytesRead;

    public ExpectedLengthInputStream(InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports; e.g.
        // expected 100, read 40, wrapped reports 10, gives 60. The long result is cast to int.
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    // A negative size marks the end of the stream.
    public final void updateCount(int size) throws IOException {
        // Bytes still owed; end of stream with a positive remainder is the only failure. E.g.
        // expected 10, read 7, then -1 throws, while reading more than expected never fails.
        long expectedLength = this.expectedLength - this.bytesRead;
        if (size >= 0) {
            this.bytesRead += size;
        } else if (expectedLength > 0) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int read() throws IOException {
        int value = super.read();
        // One byte counts as 1, and end of stream is passed on as -1.
        updateCount(value >= 0 ? 1 : -1);
        return value;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer) throws IOException {
        // Delegates to the three-argument form, so counting happens once per call.
        return read(buffer, 0, buffer.length);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        updateCount(count);
        return count;
    }
}
