/*
 * Checks a frame of len bytes against fixed header values. It returns the two shorts at offsets 6
 * and 8, a signed status and any connection configuration, or null on any mismatch.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

// Parses an Android Auto version response header and its optional VersionResponseOptions.
public abstract class AapVersionParser {
    public static VersionResult parseHeader(int len, byte[] data) {
        // Twelve bytes cover the two leading bytes, the length at 2, the type at 4, the shorts at
        // 6 and 8 and the status at 10.
        if (len < 12 || len > data.length) return null;
        if (data[0] != 0 || data[1] != 3) return null;
        if (readUnsignedShort(4, data) != 2) return null;
        // The length field counts the bytes after the first four, so a 12-byte frame must carry 8.
        if (readUnsignedShort(2, data) != len - 4) return null;
        int status = readUnsignedShort(10, data);
        Control.ConnectionConfiguration connectionConfiguration = null;
        if (len > 12) {
            // Unparseable option bytes are ignored, and the configuration stays null.
            try {
                Control.VersionResponseOptions options = Control.VersionResponseOptions.parseFrom(ByteArrays.copyRange(12, len, data));
                options = options.hasConnectionConfiguration() ? options : null;
                connectionConfiguration = options != null ? options.getConnectionConfiguration() : null;
            } catch (Exception e) {
            }
        }
        // Reads the status as a signed 16-bit value, so 65535 becomes -1.
        if (status >= 32768) status -= 65536;

        return new VersionResult(readUnsignedShort(6, data), readUnsignedShort(8, data), status, connectionConfiguration);
    }

    public static final int readUnsignedShort(int offset, byte[] data) {
        return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
    }

    /** A plain control-channel frame of type 2, the version response (CompatHelper.isTypeTwoFrame). */
    public static boolean isVersionFrame(byte[] frame) {
        return frame.length >= 6 && frame[0] == 0 && frame[4] == 0 && frame[5] == 2;
    }

    /** A control-channel frame of type 0xFFFF or 15 (bye-bye request) ends the exchange (CompatHelper.isControlFrame). */
    public static boolean isTermination(byte[] frame) {
        return frame.length >= 6 && frame[0] == 0
                && (frame[4] == -1 && frame[5] == -1 || frame[4] == 0 && frame[5] == 15);
    }
}
