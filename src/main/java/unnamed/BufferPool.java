/*
 * A shared holder whose kind tells its owner: 1 for the AirPlay server, 2 for the native CarPlay
 * screen's key state; the image decoders keep one as their byte-array pool.
 */
package unnamed;

public final class BufferPool {
    public final int kind;
    /** The native CarPlay screen's touch slots: pointer id to slot 0 or 1 (kind 2). */
    public final java.util.HashMap<Integer, Integer> slots = new java.util.HashMap<>();

    public BufferPool(int kind) {
        this.kind = kind;
    }
}
