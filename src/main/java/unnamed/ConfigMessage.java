/*
 * Holds a configuration record and serialises it to a compact byte layout. Equality and hashing
 * are defined on those bytes rather than on the fields, so two messages are equal exactly when
 * they encode alike.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public final class ConfigMessage {

    public final int type;

    public final int width;

    public final int height;

    public final int rate;

    public final int flags;

    public final int mode;

    public final List entries;

    public ConfigMessage(int type, int width, int height, int rate, int flags, int mode, List entries) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.rate = rate;
        this.flags = flags;
        this.mode = mode;
        this.entries = entries;
    }

    // Encodes as: version byte 1, type, three u16 values, two bytes, then three bytes per entry.
    public final byte[] toBytes() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(1);
        // write(int) keeps only the low byte. type, flags, mode and each entry byte are cut to 8
        // bits, and width, height and rate to 16; a width of 1920 becomes 0x07 0x80.
        byteArrayOutputStream.write(this.type);
        byteArrayOutputStream.write(this.width >>> 8);
        byteArrayOutputStream.write(this.width);
        byteArrayOutputStream.write(this.height >>> 8);
        byteArrayOutputStream.write(this.height);
        byteArrayOutputStream.write(this.rate >>> 8);
        byteArrayOutputStream.write(this.rate);
        byteArrayOutputStream.write(this.flags);
        byteArrayOutputStream.write(this.mode);
        // entries must hold SessionInfo objects; anything else throws ClassCastException during
        // encoding.
        for (SessionInfo sessionInfo : (List<SessionInfo>) this.entries) {
            byteArrayOutputStream.write(sessionInfo.id);
            byteArrayOutputStream.write(sessionInfo.type);
            byteArrayOutputStream.write(sessionInfo.value);
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        // Because of that truncation, widths 1920 and 67456 encode alike and so compare equal.
        return obj instanceof ConfigMessage && Arrays.equals(toBytes(), ((ConfigMessage) obj).toBytes());
    }

    @Override
    public final int hashCode() {
        // Re-encodes on every call, so the cost grows with the number of entries.
        return Arrays.hashCode(toBytes());
    }
}
