/*
 * Reads lines from a file stream through an 8 KB buffer, keeping the unread bytes between pos and
 * end. Every call and close lock on the stream, and close sets buf to null, which readLine treats
 * as closed. Lines end at LF, and a CR just before the LF is dropped when the whole line is in the
 * buffer. Only US-ASCII is accepted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class LineReader implements Closeable {
    public final FileInputStream stream;
    public byte[] buf;
    public int pos;
    public int end;
    public final Charset charset;

    public LineReader(FileInputStream in, Charset charset) {
        if (charset == null) {
            // A null charset throws NullPointerException here.
            throw null;
        }
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        this.buf = new byte[8192];
    }

    @Override
    public void close() throws IOException {
        synchronized (this.stream) {
            // Because buf is null after the first close, closing again does nothing.
            if (this.buf != null) {
                this.buf = (byte[]) null;
                this.stream.close();
            }

        }
    }

    public String readLine() throws IOException {
        synchronized (this.stream) {

            byte[] buf = this.buf;
            int end = -1;
            if (buf == null) {
                throw new IOException("LineReader is closed");
            } else {
                // The buffer is refilled only when empty; if the stream is already at its end, the
                // call throws EOFException.
                if (this.pos >= this.end) {
                    end = this.stream.read(this.buf, 0, this.buf.length);
                    if (end == -1) {
                        throw new EOFException();
                    }

                    this.pos = 0;
                    this.end = end;
                }

                int i = this.pos;
                int limit = this.end;

                // With "ab\r\n" at pos 0, LF is found at i = 3, buf[2] is CR, so the line is "ab"
                // and pos becomes 4.
                for (; i != limit; ++i) {
                    if (this.buf[i] == 10) {
                        int newlineIndex;
                        if (i != this.pos) {
                            newlineIndex = i - 1;
                            if (this.buf[newlineIndex] != 13) {
                                newlineIndex = i;
                            }
                        } else {
                            newlineIndex = i;
                        }

                        String line = new String(this.buf, this.pos, newlineIndex - this.pos, charset.name());
                        this.pos = i + 1;
                        return line;
                    }
                }

                // With no LF in the buffer, the leftover bytes go into a growable buffer with 80
                // bytes of slack, and more data is read.
                ByteArrayOutputStream mm = new ByteArrayOutputStream(this.end - this.pos + 80) {
                    // A CR just before the LF is dropped.
                    @Override
                    public String toString() {
                        int length = count > 0 && buf[count - 1] == 13 ? count - 1 : count;
                        return new String(buf, 0, length, charset);
                    }
                };

                while (true) {
                    mm.write(this.buf, this.pos, this.end - this.pos);
                    // end is set to -1 before each read, so if the stream ends here, the next call
                    // starts with a fresh read.
                    this.end = -1;
                    byte[] buffer = this.buf;
                    int read = stream.read(buffer, 0, buffer.length);
                    if (read == -1) break;
                    this.pos = 0;
                    this.end = read;

                    for (int j = 0; j != this.end; ++j) {
                        if (this.buf[j] == 10) {
                            if (j != this.pos) {
                                mm.write(this.buf, this.pos, j - this.pos);
                            }

                            this.pos = j + 1;
                            return mm.toString();
                        }
                    }
                }

                // Bytes read after the last LF are dropped when the stream ends without another
                // newline.
                throw new EOFException();
            }
        }
    }
}
