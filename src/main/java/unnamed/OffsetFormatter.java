/*
 * Renders a scan time for CompatHelper.describeScans as the seconds it lies before the latest
 * scan. kind is the formatter's variant; 2, the only one in use, is seconds before latest.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class OffsetFormatter implements Function1 {
    public final long latest;
    public final int kind;

    public OffsetFormatter(long latest, int kind) {
        this.latest = latest;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object time) {
        return CompatHelper.formatSeconds(this.latest - ((Number) time).longValue());
    }
}
