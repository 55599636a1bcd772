/*
 * Receives one packet of bytes: the microphone recorder hands each captured chunk to it as
 * (length, flags, data), and a TypedHolder of kind 29 passes it on to a frame sink.
 */
package unnamed;

public interface PacketListener {
    void onPacket(int channel, int flags, byte[] data);
}
