/*
 * Base for a context holding one element under a fixed key. Lookups and removals match by key, and
 * merging is delegated to ProjectionUtils.mergeFrom.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class KeyedContextElement implements Element {
    public final Key key;

    public KeyedContextElement(Key contextKey) {
        this.key = contextKey;
    }

    @Override
    public final Object fold(Object obj, Function2 suspendFunction2) {
        return suspendFunction2.invoke(obj, this);
    }

    @Override
    public Element getElement(Key contextKey) {
        // Forces a NullPointerException on a null key before comparing.
        contextKey.getClass();
        if (java.util.Objects.equals(getKey(), contextKey)) {
            return this;
        }
        return null;
    }

    @Override
    public final Key getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(Key contextKey) {
        contextKey.getClass();
        // Removing this element's own key leaves the empty context; any other key leaves this
        // element unchanged.
        if (java.util.Objects.equals(getKey(), contextKey)) {
            return EmptyCoroutineContext.INSTANCE;
        }
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext valueMapper) {
        return ProjectionUtils.mergeFrom(this, valueMapper);
    }
}
