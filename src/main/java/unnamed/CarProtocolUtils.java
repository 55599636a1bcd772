/*
 * Process-wide values shared by the protocol code: the ACC-off cache (the last ACC-off action that
 * stopped the service and the time that record was cleared by a screen-on), and Kotlin's listOf of
 * one element for the Java callers.
 */
package unnamed;

public final class CarProtocolUtils {
    public static volatile String cachedString;
    public static volatile long cachedLong;

    private CarProtocolUtils() {
    }

    /** An immutable list of the one element, as Kotlin's listOf(element) gives. */
    public static java.util.List singletonListOf(Object element) {
        return java.util.Collections.singletonList(element);
    }

    /** A WPP frame: the payload's length and the message type (2 bytes each, big-endian), then the payload. */
    public static byte[] wrapWppMessage(int type, byte[] payload) {
        return java.nio.ByteBuffer.allocate(4 + payload.length).putShort((short) payload.length).putShort((short) type)
                .put(payload).array();
    }

    public static int readWppPayloadLength(byte[] header) {
        return ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
    }

    public static int readWppMessageType(byte[] header) {
        return ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
    }
}
