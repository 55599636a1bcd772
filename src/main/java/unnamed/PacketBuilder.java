package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public abstract class PacketBuilder {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    public static final byte[] HOST_IDENTITY = "host::\u0000".getBytes(CHARSET);

    // 24-byte little-endian header: command, arg1, arg2, payload length, byte-sum checksum, inverted command
    public static byte[] buildPacket(int command, byte[] data, int arg1, int arg2) {
        int dataLength;
        int checksum = 0;
        if (data != null) {
            dataLength = data.length;
        } else {
            dataLength = 0;
        }
        ByteBuffer buffer = ByteBuffer.allocate(dataLength + 24).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(command);
        buffer.putInt(arg1);
        buffer.putInt(arg2);
        buffer.putInt(dataLength);
        if (data != null) {
            int i = 0;
            for (byte b : data) {
                i += b & 255;
            }
            checksum = i;
        }
        buffer.putInt(checksum);
        buffer.putInt(command ^ (-1));
        if (data != null) {
            buffer.put(data);
        }
        return buffer.array();
    }
}
