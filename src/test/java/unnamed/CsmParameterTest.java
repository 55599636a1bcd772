/*
 * CSM parameter messages of the wireless CarPlay link: a set message carries its payload as one
 * field, flags are read back from it, and a field of the wrong size is refused as the codec says.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CsmParameterTest {
    @Test
    public void flagsAreReadAndMalformedFieldsRefused() throws Exception {
        CsmMessage set = CsmCodec.encodeSetPayload(new byte[] {1});
        assertEquals(0xAA01, set.messageId);
        // Framed as 40 40, total length, id, then the body (one field: length 5, id 0, data 01).
        assertArrayEquals(new byte[] {64, 64, 0, 11, (byte) 0xAA, 1, 0, 5, 0, 0, 1}, set.encode());
        assertEquals(Boolean.TRUE, CsmCodec.decodeModeFlag(set));
        assertNull(CsmCodec.decodeModeFlag(new CsmMessage(0xAA01, new byte[0])));

        try {
            CsmCodec.decodeModeFlag(CsmCodec.encodeSetPayload(new byte[] {1, 2}));
            fail("a two-byte u8 was accepted");
        } catch (CsmFormatException expected) {
            assertTrue(expected.getMessage().contains("2 bytes"));
        }
        // Field 6 holds u16 values; an odd length cannot be split into them.
        byte[] odd = {0, 7, 0, 6, 1, 2, 3};
        try {
            CsmCodec.decodeU16Lists(new CsmMessage(0xAA02, odd));
            fail("an odd u16 list was accepted");
        } catch (CsmFormatException expected) {
            assertEquals("CSM u16 list has odd length", expected.getMessage());
        }
    }
}
