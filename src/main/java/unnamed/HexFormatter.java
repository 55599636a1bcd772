/*
 * Formats one byte as two lower-case hex digits, for the byte dumps of HeadUnitUtils.hexPreview.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1<Byte, CharSequence> {
    @Override
    public CharSequence invoke(Byte value) {
        return String.format("%02x", value & 0xFF);
    }
}
