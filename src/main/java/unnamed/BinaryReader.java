/*
 * Declares reads of ints, shorts and byte runs, plus skipping, over a binary source.
 */
package unnamed;

import java.io.IOException;

public interface BinaryReader {

    int readInt() throws IOException;

    short readShort() throws IOException;

    int readBytes(int length, byte[] bytes) throws IOException;

    long skip(long length) throws IOException;
}
