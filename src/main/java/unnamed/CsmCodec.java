/*
 * Builds CSM parameter set and get messages from raw payloads, and reads boolean flags and lists
 * of 16-bit values from received messages. Encoding prefixes a four-byte header and tags the
 * result with a message id; decoding looks up bodies by field id through CsmMessage and splits
 * nested fields with BodyEntry.parseAll, throwing CsmFormatException when a value has
 * the wrong size.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Encodes and decodes CSM parameter messages.
 */
public abstract class CsmCodec {

    public static CsmMessage encodeSetPayload(byte[] payload) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 65531 is the largest payload whose length plus the 4-byte header still fits an
            // unsigned 16-bit field, 65535.
            if (payload.length > 65531) {
                Requirements.fail("CSM parameter payload too long");
                return null;
            }
            // Big-endian u16 length including this 4-byte header, then a zero u16.
            int length = payload.length + 4;
            // write(int) keeps only the low 8 bits: a 10-byte payload gives length 14, written as
            // 0x00 0x0E followed by 0x00 0x00.
            out.write(length >>> 8);
            out.write(length);
            out.write(0 >>> 8);
            out.write(0);
            out.write(payload);
            return new CsmMessage(0xAA01, out.toByteArray());
        } catch (Throwable th) {
            // The stream's write(byte[]) declares IOException, which is rethrown here without
            // being declared.
            throw sneakyThrow(th);
        }
    }

    public static CsmMessage encodeGetPayload(byte[] payload) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (payload.length > 65531) {
                Requirements.fail("CSM parameter payload too long");
                return null;
            }
            // Big-endian u16 length including this 4-byte header, then a zero u16.
            int length = payload.length + 4;
            out.write(length >>> 8);
            out.write(length);
            out.write(0 >>> 8);
            out.write(0);
            out.write(payload);
            // Only this message id differs from encodeSetPayload.
            return new CsmMessage(0xAA03, out.toByteArray());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final byte[] payloadTemplate = {
    (byte) 5, (byte) 12, (byte) 9, (byte) 1,
        (byte) 161, (byte) 1, (byte) 21, (byte) 0,
    (byte) 37, (byte) 1, (byte) 117, (byte) 1,
        (byte) 149, (byte) 4, (byte) 9, (byte) 176, (byte) 9, (byte) 177,
            (byte) 9, (byte) 181, (byte) 9, (byte) 182,
        (byte) 129, (byte) 2, (byte) 117, (byte) 4,
        (byte) 149, (byte) 1, (byte) 129, (byte) 3,
        (byte) 192,
    };

    /**
     * Reads body 0 as one raw byte: absent or empty gives null, more than one byte throws, and
     * only 0x01 is true, so 0x02 gives false.
     */
    public static Boolean decodeModeFlag(CsmMessage msg) throws CsmFormatException {
        byte[] v = msg.findBodyById(0x00);
        if (v == null || v.length == 0) return null;
        if (v.length != 1) throw new CsmFormatException("CSM u8 has " + v.length + " bytes");
        return (v[0] & 0xFF) == 0x01;
    }

    public static Boolean decodeFlag1(CsmMessage msg) throws CsmFormatException {
        byte[] v = msg.findBodyById(0x01);
        if (v == null) return null;
        // Unlike decodeModeFlag, the body is parsed into nested fields and the first field with id
        // 0 holds the flag; any nonzero byte is true, so 0x02 gives true.
        ArrayList<BodyEntry> entries = BodyEntry.parseAll(v);
        BodyEntry e = findEntry0(entries);
        if (e == null) return null;
        byte[] val = e.data;
        if (val.length != 1) throw new CsmFormatException("CSM u8 has " + val.length + " bytes");
        return (val[0] & 0xFF) != 0x00;
    }

    /**
     * Same as decodeFlag1 but on body 0, the same body decodeModeFlag reads as a raw byte.
     */
    public static Boolean decodeFlag0(CsmMessage msg) throws CsmFormatException {
        byte[] v = msg.findBodyById(0x00);
        if (v == null) return null;
        ArrayList<BodyEntry> entries = BodyEntry.parseAll(v);
        BodyEntry e = findEntry0(entries);
        if (e == null) return null;
        byte[] val = e.data;
        if (val.length != 1) throw new CsmFormatException("CSM u8 has " + val.length + " bytes");
        return (val[0] & 0xFF) != 0x00;
    }

    /**
     * Collects the big-endian u16 values of fields 6 and 7, and the ids of all other fields.
     */
    public static SetPair decodeU16Lists(CsmMessage msg) throws CsmFormatException {
        ArrayList<BodyEntry> entries = BodyEntry.parseAll(msg.body);
        LinkedHashSet<Integer> bothTags = new LinkedHashSet<>();
        LinkedHashSet<Integer> otherIds = new LinkedHashSet<>();
        for (BodyEntry e : entries) {
            // Fields 6 and 7 feed one insertion-ordered set, so a value repeated or present in
            // both appears once.
            if (e.id == 0x06 || e.id == 0x07) {
                byte[] inner = e.data;
                if (inner.length % 2 != 0) throw new CsmFormatException("CSM u16 list has odd length");
                ArrayList<Integer> vals = new ArrayList<>(inner.length / 2);
                for (int i = 0; i < inner.length; i += 2) {
                    // Big-endian: bytes 0x01 0x02 give 258.
                    int v = ((inner[i] & 0xFF) << 8) | (inner[i + 1] & 0xFF);
                    vals.add(v);
                }
                bothTags.addAll(vals);
            } else {
                // Any other field contributes only its id, once, however often it repeats.
                otherIds.add(e.id);
            }
        }
        return new SetPair(bothTags, otherIds);
    }

    /**
     * Returns the first match, so later entries with id 0 are ignored; null when there is none.
     */
    private static BodyEntry findEntry0(ArrayList<BodyEntry> entries) {
        for (BodyEntry e : entries) {
            if (e.id == 0x00) return e;
        }
        return null;
    }

    public static String toHexString(int msgId) {
        // For 0xAA01 this gives "0xaa01", since Integer.toHexString writes lowercase.
        String hex = Integer.toHexString(msgId);
        return "0x" + "0000".substring(Math.min(4, hex.length())) + hex;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
