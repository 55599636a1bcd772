/*
 * Wraps an input stream so that readers get its first two bytes, then the 29 bytes of EXIF_HEADER,
 * then one orientation byte, then the rest of the wrapped stream. bytesRead counts every byte
 * handed out, inserted ones included. Both read methods pick the section to serve from that count
 * alone. Skips add to the same count, and mark and reset are refused because the count cannot be
 * rewound.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds a minimal EXIF header carrying the given orientation after the first two bytes of a
 * stream.
 */
public final class ExifOrientationStream extends FilterInputStream {

  public static final byte[] EXIF_HEADER =
      new byte[] {
        (byte) 0xFF, (byte) 0xE1, (byte) 0x00, (byte) 0x1C,
        // 'Exif\0\0'.
        (byte) 0x45, (byte) 0x78, (byte) 0x69, (byte) 0x66, (byte) 0x00, (byte) 0x00,
        // Big endian TIFF header
        (byte) 0x4D, (byte) 0x4D, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x08,
        // 1 tag in IFD
        (byte) 0x00, (byte) 0x01,
        // Tag = 0x0112 (orientation tag)
        (byte) 0x01, (byte) 0x12,
        // Type
        (byte) 0x00, (byte) 0x02,
        // Number of components = 1
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01,
        // First value byte; the orientation byte follows
        (byte) 0x00,
      };

  /**
   * The value is 31: the 29 header bytes plus the two leading stream bytes. It is therefore also
   * the position at which the orientation byte is served.
   */
  public static final int EXIF_LENGTH = EXIF_HEADER.length + 2;
  public final byte orientation;
  public int bytesRead;

  public ExifOrientationStream(InputStream in, int orientation) {
    super(in);
    // Values outside -1..8 are refused; an accepted value is kept cast to a byte.
    if (orientation < -1 || orientation > 8) {
      throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
    }
    this.orientation = (byte) orientation;
  }

  @Override
  public final boolean markSupported() {
    return false;
  }

  @Override
  public final void mark(int readlimit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void reset() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final long skip(long byteCount) throws IOException {
    // The skipped bytes come from the wrapped stream and are added to bytesRead just like bytes
    // that were read.
    long skipped = super.skip(byteCount);
    if (skipped > 0) {
      bytesRead += skipped;
    }
    return skipped;
  }

  @Override
  public final int read() throws IOException {
    int result;
    // Positions 2 to 30 map to header offsets 0 to 28, and position 31 yields the orientation
    // byte.
    if (bytesRead >= 2 && bytesRead <= EXIF_LENGTH) {
      if (bytesRead == EXIF_LENGTH) {
        result = orientation;
      } else {
        int offset = bytesRead - 2;
        result = EXIF_HEADER[offset] & 0xFF;
      }
    } else {
      result = super.read();
    }
    if (result != -1) {
      bytesRead++;
    }
    return result;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    int result;
    // Each call serves at most one section, so callers see short reads. At bytesRead 2 with length
    // 100, it copies all 29 header bytes and returns 29. The next call writes only the orientation
    // byte and returns 1, and later calls pass straight through.
    if (bytesRead > EXIF_LENGTH) {
      result = super.read(buffer, offset, length);
    } else if (bytesRead == EXIF_LENGTH) {
      buffer[offset] = orientation;
      result = 1;
    } else if (bytesRead < 2) {
      // Reads no further than position 2, so the header always starts exactly there.
      int maxHeaderReadLength = 2 - bytesRead;
      result = super.read(buffer, offset, maxHeaderReadLength);
    } else {
      int maxHeaderReadLength = EXIF_LENGTH - bytesRead;
      result = Math.min(maxHeaderReadLength, length);
      int headerOffset = bytesRead - 2;
      System.arraycopy(EXIF_HEADER, headerOffset, buffer, offset, result);
    }

    if (result > 0) {
      bytesRead += result;
    }
    return result;
  }
}
