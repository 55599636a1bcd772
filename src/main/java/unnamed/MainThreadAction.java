/*
 * Supplier that deactivates (mode 0) or activates (any other mode) the microphone recorder
 * (DisplayState) held as its owner's delegate, and returns Unit either way: the CarPlay box session
 * turns its microphone off with mode 0 and on with mode 1.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainThreadAction implements Function0 {
    public final int mode;
    public final MultiRoleAdapter owner;

    public MainThreadAction(MultiRoleAdapter multiRoleAdapter, int mode) {
        this.mode = mode;
        this.owner = multiRoleAdapter;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((DisplayState) this.owner.delegate).deactivate();
                return Unit.INSTANCE;
            default:
                ((DisplayState) this.owner.delegate).activate();
                return Unit.INSTANCE;
        }
    }
}
