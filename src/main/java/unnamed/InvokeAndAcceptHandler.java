/*
 * A filter that runs the given supplier for its side effect and always matches.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class InvokeAndAcceptHandler implements ItemFilter2 {
    @Override
    public final boolean matches(Function0 supplier) {
        supplier.invoke();
        return true;
    }
}
