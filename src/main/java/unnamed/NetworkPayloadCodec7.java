/*
 * Names one entry of the performance overlay's filter line (SensorSelection.describeFilter): kind
 * 22 an overlay metric, any other kind a system metric source, each in lower case.
 */
package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class NetworkPayloadCodec7 implements Function1 {
    public final int kind;

    public NetworkPayloadCodec7(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return (kind == 22 ? ((OverlayMetric) value).name() : ((SystemMetric) value).name()).toLowerCase(Locale.ROOT);
    }
}
