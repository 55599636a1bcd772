/*
 * A connection's byte stream: its type, open state, raw reads and writes, message reads, and
 * closing.
 */
package unnamed;

public interface StreamSource {
    void close();

    ConnectionType getType();
    boolean isOpen();
    Object readMessage(kotlin.coroutines.Continuation continuation);
    int readInto(int offset, int length, byte[] buffer);
    int writeBytes(byte[] buf, int off, int len, boolean flush);
}
