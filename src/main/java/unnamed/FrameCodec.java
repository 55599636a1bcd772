/*
 * The idle reply of the ESP32 relay's carrier (EspRelayFrameHandler): what the head unit answers
 * to a phone frame that comes while no handshake is open. No file of the app shows a frame that is
 * answered so, so decode answers none, and the handler logs such a frame as unowned.
 */
package unnamed;

public final class FrameCodec {
    private FrameCodec() {
    }

    /** The reply to a phone frame that came with no handshake open, or null for none. */
    public static byte[] decode(byte[] frame) {
        return null;
    }
}
