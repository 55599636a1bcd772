/*
 * Formats one element for a joined listing. Kind 18 writes a byte as two lower-case hex digits
 * (a frame header dumped as "ff ff 00 00 ...").
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class JoinTransform implements Function1<Object, CharSequence> {
    public final int kind;

    public JoinTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object value) {
        if (kind != 18) {
            return String.valueOf(value);
        }
        return String.format("%02x", ((Number) value).byteValue() & 0xff);
    }
}
