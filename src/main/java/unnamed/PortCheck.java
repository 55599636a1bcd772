/*
 * Tells UsbNcmStack.allocatePort whether a port is taken: kind 0 looks in the stack's TCP
 * listeners, any other kind in its UDP endpoints.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class PortCheck implements Function1 {
    public final UsbNcmStack stack;
    public final int kind;

    public PortCheck(UsbNcmStack stack, int kind) {
        this.stack = stack;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object port) {
        return (this.kind == 0 ? this.stack.tcpListeners : this.stack.udpSockets).containsKey(port);
    }
}
