/*
 * A LinkEvent whose constructor accepts a byte array but does not keep it.
 */
package unnamed;

public final class BufferHolder extends LinkEvent {
    public BufferHolder(byte[] bytes) {
        super();
    }
}
