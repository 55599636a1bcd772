/*
 * A no-argument callback over one owner, picked by kind. Kind 2 tells whether a Wi-Fi handoff's
 * connection has closed (the handoff's address preamble then keeps a cancellation as it is); any
 * other kind runs the owner, itself a no-argument callback such as the Bluetooth status observer's
 * start and stop hooks.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ActionCallback implements Function0 {
    public final Object owner;
    public final int kind;

    public ActionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 2) {
            return ((HandoffConnection) owner).closed;
        }
        return ((Function0) owner).invoke();
    }
}
