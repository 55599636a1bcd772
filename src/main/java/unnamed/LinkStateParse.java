/*
 * Reads the ZBT module's link-state frames (ids 260 and 268): field 3 is the link status (0 when
 * no phone is on the link), field 1 the phone's Bluetooth address and field 2 its name. A frame
 * of another id, or one without a status, gives null. normalize makes two spellings of an address
 * compare equal.
 */
package unnamed;

import java.util.Locale;

public final class LinkStateParse {
    private LinkStateParse() {
    }

    public static LinkState parse(int messageId, ParsedMessage fields) {
        if ((messageId != 260 && messageId != 268) || fields == null) {
            return null;
        }
        Integer status = fields.readLongAsInteger(3);
        if (status == null) {
            return null;
        }
        return new LinkState(status.intValue() != 0, fields.readStringEntry(1), fields.readStringEntry(2));
    }

    public static String normalize(String address) {
        return address.replace(":", "").replace("-", "").trim().toUpperCase(Locale.ROOT);
    }
}
