/*
 * Formats one value for a log line, by kind; kind 28 writes an iAP2 message id as 0x and four hex
 * digits.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class FormatterLambda implements Function1 {
    public final int kind;

    public FormatterLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return CsmCodec.toHexString(((Number) value).intValue());
    }
}
