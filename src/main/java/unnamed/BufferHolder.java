/*
 * A DataValue subtype whose constructor accepts a byte array but does not keep it.
 */
package unnamed;

public final class BufferHolder extends DataValue {
    public BufferHolder(byte[] bytes) {
        super();
    }
}
