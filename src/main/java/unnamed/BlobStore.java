/*
 * Declares a closeable byte store that takes whole-array writes and reads size bytes at a
 * position.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface BlobStore extends Closeable {
   void write(byte[] data) throws IOException;

   byte[] read(int size, long position) throws StreamException;
}
