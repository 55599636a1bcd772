/*
 * A shared holder whose kind tells its owner: 1 for the AirPlay server, 2 for the native CarPlay
 * screen's key state; the image decoders keep one as their byte-array pool.
 */
package unnamed;

public final class BufferPool {
    public final int kind;

    public BufferPool(int kind) {
        this.kind = kind;
    }
}
