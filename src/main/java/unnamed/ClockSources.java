/*
 * Clocks that the userspace IPv6 stack reads through a Function0. MONOTONIC gives milliseconds
 * from System.nanoTime, so retransmit backoffs and close deadlines do not jump with the wall clock.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public enum ClockSources implements Function0 {
    MONOTONIC;

    @Override
    public Object invoke() {
        return System.nanoTime() / 1000000L;
    }
}
