/*
 * A validated AAC-LC AudioSpecificConfig (the codec-specific data of a compressed audio channel),
 * and the table of sampling frequencies its 4-bit index selects.
 */
package unnamed;

import java.util.Arrays;

public final class ParsedFrame {
    public static final Integer[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    public final byte[] buffer;

    public ParsedFrame(byte[] buffer) {
        this.buffer = buffer;
    }

    // Validates a two-byte audio config header and its trailing extension bits.
    public static ParsedFrame readHeaderFrame(int offset, int length, int srcIdx, int bd, byte[] methodId) {
        methodId.getClass();
        // Accepts only 2 to 64 bytes that fit inside the array from offset, and returns null for
        // anything else instead of throwing. A null array already failed on the getClass call
        // above.
        if (offset < 0 || 2 > length || length >= 65 || offset > methodId.length - length) {
            return null;
        }
        // Packs the first two bytes into a 16-bit value. Its top 5 bits must equal 2, bits 7 to 10
        // index SAMPLE_RATES, bits 3 to 6 must equal bd, and the low 3 bits must be zero. Example:
        // bytes 0x12 0x10 give 4624, so the top field is 2, the index is 4 and the bd field is 2.
        int msgCount = ((methodId[offset] & 255) << 8) | (methodId[offset + 1] & 255);
        int samplingFrequencyIndex = (msgCount >> 7) & 15;
        if ((msgCount >> 11) != 2) {
            return null;
        }
        // An index of 13 or more has no table entry and leaves num null, which fails the match
        // below, as does a rate that differs from srcIdx.
        Integer num = (samplingFrequencyIndex < 0 || samplingFrequencyIndex >= 13) ? null : SAMPLE_RATES[samplingFrequencyIndex];
        if (num != null && num.intValue() == srcIdx && ((msgCount >> 3) & 15) == bd && (msgCount & 7) == 0) {
            BitReader frameReader = new BitReader(offset, methodId, length, 0);
            // What follows must either be padding straight away, or the fixed-valued extension
            // fields checked here in order, optionally followed by a second fixed field, and then
            // padding. The short-circuit order matters because each readBits call moves the reader
            // forward.
            if (frameReader.isZeroPadding() || (frameReader.readBits(11) == 695 && frameReader.readBits(5) == 5 && frameReader.readBits(1) == 0 && (frameReader.isZeroPadding() || (frameReader.readBits(11) == 1352 && frameReader.readBits(1) == 0 && frameReader.isZeroPadding())))) {
                return new ParsedFrame(Arrays.copyOfRange(methodId, offset, offset + length));
            }
            return null;
        }
        return null;
    }
}
