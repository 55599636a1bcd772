/*
 * A one-argument formatter picked by kind. Kind 18 writes a byte as two lower-case hex digits, as
 * the WPP frame log dumps payloads ("0a ff ...").
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class TaggedFunction implements Function1 {
    public final int kind;

    public TaggedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Number) value).intValue() & 0xff);
    }
}
