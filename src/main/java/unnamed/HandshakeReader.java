/*
 * Assembles handshake frames from a source that may return short reads, across repeated
 * readHandshake calls. header, readOffset and headerParsed survive between calls, so a frame cut
 * off by the deadline is resumed on the next call. reset throws that progress away, while
 * markPartial flags it so the frame is dropped once it completes. The reader function receives the
 * scratch buffer, the number of missing bytes and a wait limit, and returns the bytes read or a
 * negative value at end of data. header first holds just the 4-byte header and, once parsed, the
 * whole frame.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;
import java.util.Arrays;

/**
 * Reads handshake frames from a stream: a 4-byte header is collected first, then the rest of the frame whose
 * length the header's last two bytes announce, and the complete frame is returned. A read may deliver any number of
 * bytes, so a header or payload can be filled over several calls.
 *
 * <p>When plain frames are allowed, a header whose type byte is 8..15 starts a frame that is read in full but
 * skipped; with bit 0 set and bit 1 clear in that byte the frame carries 4 extra bytes. Any other header must have
 * type byte 3 and a length of at least 2.
 */
public final class HandshakeReader {
  public final Function0 timeSource;
  public final int minReadSize;
  public final boolean allowPlain;
  public final Function3 reader;

  /**
   * Replaced, once the header is parsed, by a copy sized to the whole frame with the header bytes
   * at the front.
   */
  public byte[] header = new byte[4];
  public int readOffset;
  public boolean headerParsed;
  public boolean isControlFrame;
  /**
   * Scratch space for a single read; it grows to the number of missing bytes and never shrinks.
   */
  public byte[] buffer = new byte[4];
  public boolean hasPartialData;

  public HandshakeReader(Function0 timeSource, int minReadSize, boolean allowPlain, Function3 reader) {
    this.timeSource = timeSource;
    this.minReadSize = minReadSize;
    this.allowPlain = allowPlain;
    this.reader = reader;
  }

  /**
   * Throws away any partly read frame and starts over with a fresh header.
   */
  public final void reset() {
    header = new byte[4];
    readOffset = 0;
    headerParsed = false;
    isControlFrame = false;
    hasPartialData = false;
  }

  /**
   * Reads until a complete frame is available and returns it. Returns {@code null} when the deadline
   * {@code timeout} (in {@link #timeSource} units) has passed, when less than {@link #minReadSize} is left, at end
   * of data, or on an invalid header. With {@code wppPartialRead} set, each read waits at most
   * {@link #minReadSize} and a read that returns no bytes also ends the call with {@code null}; otherwise each read
   * may use the whole remaining time and empty reads are retried.
   */
  public final byte[] readHandshake(long timeout, boolean wppPartialRead) throws java.io.IOException {
    while (((Number) timeSource.invoke()).longValue() < timeout) {
      // The number of bytes still missing from the current header or frame
      int needed = header.length - readOffset;
      if (buffer.length < needed) {
        buffer = new byte[needed];
      }
      long remaining = timeout - ((Number) timeSource.invoke()).longValue();
      long maxWait = minReadSize;
      // With remaining 500 and minReadSize 100, a partial-read call waits at most 100 and any
      // other call up to 500; with remaining 50 the call returns null even though time is left.
      if (remaining < maxWait) {
        return null;
      }
      if (!wppPartialRead) {
        // Capping at Integer.MAX_VALUE also keeps the later int cast in range.
        maxWait = Integer.MAX_VALUE;
      }
      if (remaining > maxWait) {
        remaining = maxWait;
      }
      int read = ((Number) reader.invoke(buffer, needed, (int) remaining))
          .intValue();
      if (read < 0) {
        // End of data
        return null;
      }
      if (read == 0) {
        if (!wppPartialRead) {
          // No data yet, try again until the deadline
          continue;
        }
        return null;
      } else {
        if (read > needed) {
          ProtocolErrors.fail("Handshake read exceeded requested length");
          return null;
        }
        // Appends the bytes just read to header at readOffset.
        ByteArrays.copyInto(buffer, readOffset, 0, header, read);
        readOffset += read;

        if (readOffset == header.length) {
          if (!headerParsed) {
            // Big-endian length from bytes 2 and 3: 0x01 and 0x02 give 258.
            int length = (header[2] & 0xff) << 8 | header[3] & 0xff;
            // With plain frames allowed, type bytes 8..15 mark frames that are read but skipped
            boolean onThisByte = allowPlain
                && (header[1] & 0xff) >= 8 && (header[1] & 0xff) < 16;
            isControlFrame = onThisByte;
            if (!onThisByte && ((header[1] & 0xff) != 3 || length < 2)) {
              ProtocolErrors.fail("Invalid cleartext handshake header");
              return null;
            }

            // Grow the buffer to the whole frame: header, payload and, for some skipped frames, 4 extra bytes
            byte[] frame = Arrays.copyOf(header, header.length + length
                + (onThisByte && (header[1] & 0x01) != 0 && (header[1] & 0x02) == 0 ? 4 : 0));

            // Type byte 9 (bit 0 set, bit 1 clear) with length 10 gives a frame of 4+10+4 = 18
            // bytes, while type 3 with length 10 gives 14.
            header = frame;
            headerParsed = true;

            // Only a skipped frame with length 0 and no extra bytes is already complete here; it
            // then falls through to be dropped.
            if (readOffset != frame.length) {
              continue;
            }
          }

          byte[] complete = header;
          header = new byte[4];
          readOffset = 0;
          headerParsed = false;
          // isControlFrame is not cleared here because the next header parse always sets it again.
          if (!isControlFrame && !hasPartialData) {
            return complete;
          }
          // Skipped or earlier cut frame: drop it and read the next one
          hasPartialData = false;
        }
      }
    }
    return null;
  }

  /**
   * Marks whether a frame is partly read; such a frame is dropped once complete instead of returned.
   */
  public final void markPartial() {
    // True only when some bytes of the current header or frame have already been read.
    hasPartialData = (readOffset != 0);
  }
}
