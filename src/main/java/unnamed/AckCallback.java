/*
 * Picks the parked out-of-order iAP2 frames that are no longer ahead of the last delivered
 * sequence number (the horizon), so they can be dropped.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class AckCallback implements Function1 {
    public final int horizon;

    public AckCallback(int horizon) {
        this.horizon = horizon;
    }

    @Override
    public final Object invoke(Object frame) {
        int ahead = (((OutOfOrderFrame) frame).channel - horizon) & 0xff;
        return ahead == 0 || ahead >= 128;
    }
}
