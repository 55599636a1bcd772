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

    /**
     * The orientation the projection is drawn in for a setting: the first two follow the
     * configuration (landscape, portrait, or as read when it is neither), the next two keep
     * landscape and the last two force portrait.
     */
    public static Orientation resolveOrientation(OrientationSetting setting, boolean landscape, boolean portrait) {
        switch (setting.ordinal()) {
            case 0:
            case 1:
                return landscape ? Orientation.LANDSCAPE : portrait ? Orientation.PORTRAIT : Orientation.AS_READ;
            case 4:
            case 5:
                return Orientation.PORTRAIT;
            default:
                return Orientation.LANDSCAPE;
        }
    }

    /** Turns a size to the orientation: landscape puts the long side across, portrait down. */
    public static Size2 orientSize(int width, int height, Orientation orientation) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        switch (orientation) {
            case LANDSCAPE:
                return new Size2(longSide, shortSide);
            case PORTRAIT:
                return new Size2(shortSide, longSide);
            default:
                return new Size2(width, height);
        }
    }
}
