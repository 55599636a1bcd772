/*
 * Small factories: a one-element list, and the NAL units of an Annex B frame (the bytes after each
 * 00 00 01 or 00 00 00 01 start code up to the next one), or null when the frame holds no start
 * code at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ResultFactory {
    private ResultFactory() {
    }

    public static List singletonListOf(Object value) {
        return Collections.singletonList(value);
    }

    public static byte[][] extractNalUnits(int offset, int length, byte[] data) {
        int end = offset + length;
        List<int[]> units = new ArrayList<>();
        int payload = -1;
        int i = offset;
        while (i + 2 < end) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                // A 00 before the code makes it the four-byte form, which the previous unit loses.
                int codeStart = i > offset && data[i - 1] == 0 ? i - 1 : i;
                if (payload >= 0) units.add(new int[]{payload, codeStart});
                payload = i + 3;
                i += 3;
            } else {
                i++;
            }
        }
        if (payload < 0) return null;
        units.add(new int[]{payload, end});
        byte[][] out = new byte[units.size()][];
        for (int n = 0; n < out.length; n++) {
            out[n] = Arrays.copyOfRange(data, units.get(n)[0], units.get(n)[1]);
        }
        return out;
    }
}
