/*
 * Context with no elements. Lookups return null, removing a key returns the same instance,
 * combining returns the other context, and folding returns the initial value unchanged. One shared
 * INSTANCE; the hash code is always 0.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import java.io.Serializable;

public final class EmptyCoroutineContext implements ValueMapper, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object apply(Object obj, Function2 suspendFunction2) {
        return obj;
    }

    @Override
    public final ContextElement transform(ContextKey contextKey) {
        // getClass serves only as a null check, so a null key throws NullPointerException.
        contextKey.getClass();
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final ValueMapper derive(ContextKey contextKey) {
        contextKey.getClass();
        return this;
    }

    @Override
    public final ValueMapper andThen(ValueMapper valueMapper) {
        valueMapper.getClass();
        return valueMapper;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
