/*
 * When invoked, sends a fixed message to the sink: kind 0 reports "keyframe starved" and any other
 * kind reports "frame dropped". The result is always Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DropReporter implements Function0 {
    public final int kind;
    public final Function1 sink;

    public DropReporter(int kind, Function1 sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                sink.invoke("keyframe starved");
                return Unit.INSTANCE;
            default:
                sink.invoke("frame dropped");
                return Unit.INSTANCE;
        }
    }
}
