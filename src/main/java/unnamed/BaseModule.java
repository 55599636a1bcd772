/*
 * The common base of the app's shared singleton objects (SingletonObject, DefaultInstance,
 * NoOpSink): each holds one INSTANCE of its own subclass and adds no state. Also builds the
 * CarPlay box's command frames.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseModule {

    /** A box command frame: the 16-byte header of type 8 and the command as a little-endian int. */
    public static byte[] commandFrame(int command) {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1437226410).putInt(4).putInt(8).putInt(~8).putInt(command).array();
    }
}
