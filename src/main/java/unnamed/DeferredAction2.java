/*
 * Supplier whose kind selects the action. Kind 0 returns owner.delegate.snapshot(); any other kind
 * runs owner.onClose and returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DeferredAction2 implements Function0 {
    public final ChannelWrapper owner;
    public final int kind;

    public DeferredAction2(ChannelWrapper owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return owner.delegate.snapshot();
            default:
                owner.onClose.run();
                return kotlin.Unit.INSTANCE;
        }
    }
}
