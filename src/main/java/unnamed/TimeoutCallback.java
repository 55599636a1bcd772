/*
 * Picks the sent iAP2 frames whose resend time has come by now (kind 1).
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class TimeoutCallback implements Function1 {
    public final long now;
    public final int kind;

    public TimeoutCallback(long now, int kind) {
        this.now = now;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object frame) {
        return ((SentFrame) frame).timestamp <= now;
    }
}
