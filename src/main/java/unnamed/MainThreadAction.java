/*
 * Supplier that activates (mode 0) or deactivates (any other mode) the DisplayState held as its
 * owner's delegate, and returns UnitObject.INSTANCE either way.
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
                ((DisplayState) this.owner.delegate).activate();
                return Unit.INSTANCE;
            default:
                ((DisplayState) this.owner.delegate).deactivate();
                return Unit.INSTANCE;
        }
    }
}
