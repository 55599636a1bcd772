/*
 * Scans a byte range for three-byte 00 00 01 start codes and checks the NAL header after each one
 * to see if it marks a key frame, with separate H.264 and HEVC rules.
 */
package unnamed;

import kotlin.ranges.IntRange;

public abstract class NalUnitScanner {
    public static final IntRange NAL_TYPE_RANGE = new IntRange(16, 21);

    // Scans Annex B start codes for a NAL unit header that marks a key frame.
    public static final boolean containsKeyFrame(byte[] data, int offset, int length, boolean hevc) {
        if (offset < 0 || offset >= data.length || length <= 0) {
            return false;
        }
        // The end is capped by both length and the array, then set back so that the header reads
        // stay inside it: data[i+3], plus data[i+4] for HEVC. With offset 0 and length 10 in H.264
        // mode, lastStart is 6.
        int lastStart = Math.min(length, data.length - offset) + offset - (hevc ? 2 : 1) - 3;
        int i = offset;
        while (i <= lastStart) {
            byte marker = data[i + 2];
            // A zero third byte could begin a start code one byte later, so the scan moves by only
            // 1.
            if (marker == 0) {
                i++;
                continue;
            }
            if (marker == 1 && data[i] == 0 && data[i + 1] == 0) {
                byte header = data[i + 3];
                if (!hevc) {
                    // H.264 key frame: forbidden bit clear, nal_ref_idc nonzero and type 5.
                    if ((header & 128) == 0 && ((header & 96) != 0) && (header & 31) == 5) {
                        return true;
                    }
                } else if ((header & 128) == 0) {
                    int first = NAL_TYPE_RANGE.getFirst();
                    int last = NAL_TYPE_RANGE.getLast();
                    int nalType = (header & 126) >> 1;
                    // HEVC: type in 16..21 and a nonzero low three bits in the second header byte.
                    if (first <= nalType && nalType <= last && (data[i + 4] & 7) != 0) {
                        return true;
                    }
                }
            }
            // A nonzero third byte rules out any start code at i+1 or i+2, so three bytes can be
            // skipped.
            i += 3;
        }
        return false;
    }
}
