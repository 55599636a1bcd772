/*
 * One field of a CSM message body: its id and data. parseAll splits a body into its fields, each a
 * big-endian u16 length that counts the 4-byte header, a u16 id, then the data; it stops at the
 * first field whose length is under 4 or runs past the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class BodyEntry {
    public final int id;
    public final byte[] data;

    public BodyEntry(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public static ArrayList<BodyEntry> parseAll(byte[] body) {
        ArrayList<BodyEntry> entries = new ArrayList<>();
        int offset = 0;
        while (body.length - offset >= 4) {
            int length = (body[offset] & 0xFF) << 8 | (body[offset + 1] & 0xFF);
            if (length < 4 || offset + length > body.length) break;
            int id = (body[offset + 2] & 0xFF) << 8 | (body[offset + 3] & 0xFF);
            entries.add(new BodyEntry(id, Arrays.copyOfRange(body, offset + 4, offset + length)));
            offset += length;
        }
        return entries;
    }
}
