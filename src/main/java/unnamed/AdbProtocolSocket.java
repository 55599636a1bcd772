/*
 * One ADB packet as read from the wire: the 24-byte little-endian header (command, arg0, arg1,
 * payload length, checksum, magic) and its payload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AdbProtocolSocket {
    public int command;
    public int arg0;
    public int arg1;
    public int payloadLength;
    public int checksum;
    public int magic;
    public Object payload;

    public static AdbProtocolSocket read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[24];
        data.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        AdbProtocolSocket packet = new AdbProtocolSocket();
        packet.command = buffer.getInt();
        packet.arg0 = buffer.getInt();
        packet.arg1 = buffer.getInt();
        packet.payloadLength = buffer.getInt();
        packet.checksum = buffer.getInt();
        packet.magic = buffer.getInt();
        if (packet.payloadLength > 0) {
            byte[] payload = new byte[packet.payloadLength];
            data.readFully(payload);
            packet.payload = payload;
        }
        return packet;
    }
}
