/*
 * When invoked, sends a fixed message to the sink: kind 0 reports "keyframe starved" and any other
 * kind reports "frame dropped". The result is always Unit.
 */
package unnamed;

public final class DropReporter implements Supplier {
    public final int kind;
    public final Callback sink;

    public DropReporter(int kind, Callback sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                sink.apply("keyframe starved");
                return Unit.INSTANCE;
            default:
                sink.apply("frame dropped");
                return Unit.INSTANCE;
        }
    }
}
