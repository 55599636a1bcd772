/*
 * Holds a message id and body, encodes them into a length-prefixed frame, and finds entries inside
 * the body by id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CsmMessage {
    public final byte[] body;
    public final int messageId;

    public CsmMessage(int messageId, byte[] body) {
        this.messageId = messageId;
        this.body = body;
    }

    public final byte[] encode() {
        int id = this.messageId;
        // Ids outside 0..65535 and bodies longer than 65529 bytes are refused, since 65529 plus
        // the 6 header bytes is 65535, the largest u16 length. Either failure passes a message to
        // Requirements.fail.
        if (id >= 0 && id < 65536) {
            byte[] body = this.body;
            if (body.length <= 65529) {
                // Frame: two 0x40 marker bytes, u16 total length, u16 message id, then the body
                byte[] frame = new byte[body.length + 6];
                frame[0] = 64;
                frame[1] = 64;
                // Big-endian fields, and the length includes the six header bytes: a 10-byte body
                // gives 16, written as 0x00 0x10.
                frame[2] = (byte) (frame.length >>> 8);
                frame[3] = (byte) frame.length;
                frame[4] = (byte) (id >>> 8);
                frame[5] = (byte) id;
                System.arraycopy(body, 0, frame, 6, body.length);
                return frame;
            }
            Requirements.fail("CSM body too long");
            return null;
        }
        Requirements.fail("CSM message id must fit in u16");
        return null;
    }

    /**
     * Parses the body with BodyEntry.parseAll on every call and returns the data of the
     * first entry whose id matches, or null when none does.
     */
    public final byte[] findBodyById(int id) {
        Object obj;
        ArrayList entries = BodyEntry.parseAll(this.body);
        Iterator it = entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((BodyEntry) obj).id == id) {
                break;
            }
        }
        BodyEntry bodyEntry = (BodyEntry) obj;
        if (bodyEntry != null) {
            return bodyEntry.data;
        }
        return null;
    }
}
