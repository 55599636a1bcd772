/*
 * Context with no elements. Lookups return null, removing a key returns the same instance,
 * combining returns the other context, and folding returns the initial value unchanged. One shared
 * INSTANCE; the hash code is always 0.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object apply(Object obj, Function2 suspendFunction2) {
        return obj;
    }

    @Override
    public final Element transform(Key contextKey) {
        // getClass serves only as a null check, so a null key throws NullPointerException.
        contextKey.getClass();
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext derive(Key contextKey) {
        contextKey.getClass();
        return this;
    }

    @Override
    public final CoroutineContext andThen(CoroutineContext valueMapper) {
        valueMapper.getClass();
        return valueMapper;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
