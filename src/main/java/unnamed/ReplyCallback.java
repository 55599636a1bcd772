/*
 * Picks the sent iAP2 frames whose sequence numbers the peer listed as missing (kind 1), so they
 * are resent.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class ReplyCallback implements Function1 {
    public final int kind;
    public final List missing;

    public ReplyCallback(int kind, List missing) {
        this.kind = kind;
        this.missing = missing;
    }

    @Override
    public final Object invoke(Object frame) {
        return missing.contains(((SentFrame) frame).channel);
    }
}
