/*
 * Deferred call that runs NativeAaHandshakeManager.finishStageIfIdle with the captured manager and
 * stage when invoked and returns the unit object; the super call only records reference metadata:
 * zero arity, owner, name and signature.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class NativeAaFinishStage extends FunctionReferenceImpl implements Function0 {
    public final NativeAaHandshakeManager manager;
    public final Object stage;

    public NativeAaFinishStage(NativeAaHandshakeManager manager, Object stage) {
        super(0, ProfileInstallUtils.class, "finishStageIfIdle", "startOverHctModule$finishStageIfIdle(Lcom/example/openheadunit/connection/wifi/modes/nativeaa/NativeAaHandshakeManager;Ljava/lang/Object;)V", 0);
        this.manager = manager;
        this.stage = stage;
    }

    @Override
    public final Object invoke() {
        NativeAaHandshakeManager.finishStageIfIdle(this.manager, this.stage);
        return Unit.INSTANCE;
    }
}
