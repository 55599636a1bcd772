/*
 * Hands what a native AA connection attempt reports (its open socket, or the error that ended it)
 * to a reference that the caller shares with other attempts (ConnectionCoroutine's poke), so the
 * caller can read or close it afterwards. kind tells the attempts apart in the log.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorListener implements Function1 {
    public final AtomicReference reference;
    public final int kind;

    public ErrorListener(AtomicReference reference, int kind) {
        this.reference = reference;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        reference.set(value);
        Log4.debug("NativeAaConnection: attempt " + kind + " reported " + value);
        return Unit.INSTANCE;
    }
}
