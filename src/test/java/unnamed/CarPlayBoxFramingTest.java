/*
 * The CarPlay box's framed protocol as FrameParser reads it: whole frames across chunk borders,
 * a header with a broken type complement skipped, and a frame over the 1 MiB bound refused.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Test;

public class CarPlayBoxFramingTest {
    private static byte[] frame(int type, int complement, long length, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x55AA55AA).putInt((int) length).putInt(type).putInt(complement).put(payload);
        return b.array();
    }

    private static ArrayList feed(FrameParser parser, byte[] bytes) {
        return parser.appendAndParse(bytes.length, bytes);
    }

    @Test
    public void framesAreReassembledAndMalformedOnesRefused() {
        FrameParser parser = new FrameParser(new byte[64], 0, 0);
        byte[] touch = frame(5, ~5, 3, new byte[] {1, 2, 3});
        // Split inside the header: nothing comes out until the rest arrives.
        assertTrue(feed(parser, java.util.Arrays.copyOf(touch, 10)).isEmpty());
        ArrayList frames = feed(parser, java.util.Arrays.copyOfRange(touch, 10, touch.length));
        assertEquals(1, frames.size());
        PlaintextRef ref = ((DescriptorHolder) frames.get(0)).descriptor;
        assertEquals(5, ref.type);
        assertArrayEquals(new byte[] {1, 2, 3}, ref.payload);

        // A header whose fourth word is not the complement of the type is noise; the frame after
        // it is still found.
        byte[] broken = frame(8, 8, 0, new byte[0]);
        byte[] good = frame(8, ~8, 4, new byte[] {7, 0, 0, 0});
        byte[] both = new byte[broken.length + good.length];
        System.arraycopy(broken, 0, both, 0, broken.length);
        System.arraycopy(good, 0, both, broken.length, good.length);
        frames = feed(parser, both);
        assertEquals(1, frames.size());
        assertEquals(8, ((DescriptorHolder) frames.get(0)).descriptor.type);

        // A length over 1 MiB is refused and everything buffered is dropped.
        frames = feed(parser, frame(6, ~6, 2L << 20, new byte[0]));
        assertEquals(1, frames.size());
        assertEquals(2L << 20, ((FrameTooLarge) frames.get(0)).length);
        assertEquals(parser.start, parser.end);
    }
}
