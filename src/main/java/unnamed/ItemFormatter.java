/*
 * Formats one entry of an iAP2 identification rejection for the log: a message or parameter id
 * as four hex digits (kind 26 the unsupported message ids, kind 25 all rejected ids).
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ItemFormatter implements Function1 {
    public final int kind;

    public ItemFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        return CsmCodec.toHexString(((Number) item).intValue());
    }
}
