/*
 * State of one TCP connection that usbmux relays to a port on the iPhone: the local source port,
 * the device port, the sequence and acknowledgement numbers, and whether the connection is up,
 * finished or has sent its FIN. buildSegment writes a 20-byte TCP header (no options, no checksum,
 * which usbmux does not check) in front of a payload.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class UsbmuxStream {
    public static final byte[] EMPTY_PAYLOAD = new byte[0];

    /** Local source port; the client's connectionsByPort key. */
    public final int port;
    public final int destinationPort;
    public int sequence;
    public int acknowledgement;
    public boolean connected;
    public boolean finished;
    public boolean closeSent;

    public UsbmuxStream(int port, int destinationPort) {
        this.port = port;
        this.destinationPort = destinationPort;
    }

    /** Flags are TCP's: 1 FIN, 2 SYN, 4 RST, 16 ACK. */
    public byte[] buildSegment(int flags, byte[] payload) {
        ByteBuffer segment = ByteBuffer.allocate(20 + payload.length);
        segment.putShort((short) port).putShort((short) destinationPort)
                .putInt(sequence).putInt(acknowledgement)
                .put((byte) 0x50).put((byte) flags).putShort((short) 0xFFFF)
                .putShort((short) 0).putShort((short) 0).put(payload);
        return segment.array();
    }
}
