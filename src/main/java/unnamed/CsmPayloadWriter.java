/*
 * Builds a byte buffer of CSM parameters, each framed by a big-endian length and id header. Typed
 * helpers turn strings, u8, u16, u16 arrays and u32 values into payload bytes and pass them to
 * writeParam. writeNested encodes a block in a separate writer and embeds all of its bytes,
 * headers included, as one parameter.
 */
package unnamed;

import kotlin.text.StringsKt;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class CsmPayloadWriter {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public final byte[] toByteArray() {
        byte[] bytes = this.buffer.toByteArray();
        return bytes;
    }

    // Each parameter is written as: u16 total length (payload + 4), u16 id, payload.
    public final void writeParam(int id, byte[] payload) {
        // Requirements.fail is followed by return, so a bad id or an oversized payload leaves
        // the buffer untouched.
        if (id < 0 || id >= 65536) {
            Requirements.fail("CSM parameter id must fit in u16");
            return;
        }
        int length = payload.length;
        // The limit 65531 keeps payload + 4 within u16. A 10-byte payload gives a total of 14,
        // written as 0x00 0x0E.
        if (length > 65531) {
            Requirements.fail("CSM parameter payload too long");
            return;
        }
        int totalLength = length + 4;
        ByteArrayOutputStream byteArrayOutputStream = this.buffer;
        // write(int) keeps only the low 8 bits, so shifting by 8 first puts the high byte out
        // ahead of the low byte.
        byteArrayOutputStream.write(totalLength >>> 8);
        byteArrayOutputStream.write(totalLength);
        byteArrayOutputStream.write(id >>> 8);
        byteArrayOutputStream.write(id);
        byteArrayOutputStream.write(payload, 0, payload.length);
    }

    /** Writes each BodyEntry of the list as one parameter, in list order. */
    public final void writeAll(java.util.List entries) {
        for (Object entry : entries) {
            writeParam(((BodyEntry) entry).id, ((BodyEntry) entry).data);
        }
    }

    public final void writeNested(int id, Function1 block) {
        CsmPayloadWriter csmPayloadWriter = new CsmPayloadWriter();
        block.invoke(csmPayloadWriter);
        writeParam(id, csmPayloadWriter.toByteArray());
    }

    public final void writeString(int id, String value) {
        // Strings are stored NUL-terminated, so an embedded NUL is rejected; "ab" becomes the
        // payload 0x61 0x62 0x00.
        if (StringsKt.contains(value, (char) 0, false)) {
            Requirements.fail("CSM strings hold no NUL");
            return;
        }
        byte[] bytes = value.getBytes(CharsetConstants2.UTF_8);
        writeParam(id, ByteArrays.plus(bytes, new byte[]{0}));
    }

    public final void writeU16(int id, int value) {
        writeParam(id, new byte[]{(byte) (value >>> 8), (byte) value});
    }

    public final void writeU16Array(int id, ArrayList values) {
        byte[] payload = new byte[values.size() * 2];
        int size = values.size();
        int index = 0;
        int position = 0;
        while (position < size) {
            Object item = values.get(position);
            position++;
            int nextIndex = index + 1;
            // index grows by one per element, and the negative check catches int overflow before
            // it is used as an offset.
            if (index < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            int value = ((Number) item).intValue();
            int offset = index * 2;
            payload[offset] = (byte) (value >>> 8);
            payload[offset + 1] = (byte) value;
            index = nextIndex;
        }
        writeParam(id, payload);
    }

    /**
     * The parameter id is always 2, and only the low 32 bits of value are written, high byte
     * first.
     */
    public final void writeU32(long value) {
        writeParam(2, new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    /**
     * Only the low byte of value is kept.
     */
    public final void writeU8(int id, int value) {
        writeParam(id, new byte[]{(byte) value});
    }

    /**
     * Writes just the 4-byte header, with a total length of 4.
     */
    public final void writeEmpty(int id) {
        writeParam(id, new byte[0]);
    }
}
