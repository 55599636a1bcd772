/*
 * Base for a context holding one element under a fixed key. Lookups and removals match by key, and
 * merging is delegated to ProjectionUtils.mergeFrom.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public abstract class KeyedContextElement implements ContextElement {
    public final ContextKey key;

    public KeyedContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override
    public final Object fold(Object obj, Function2 suspendFunction2) {
        return suspendFunction2.invoke(obj, this);
    }

    @Override
    public ContextElement getElement(ContextKey contextKey) {
        // Forces a NullPointerException on a null key before comparing.
        contextKey.getClass();
        if (AaConnectionUtils.equalsNullSafe(getKey(), contextKey)) {
            return this;
        }
        return null;
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public ValueMapper minusKey(ContextKey contextKey) {
        contextKey.getClass();
        // Removing this element's own key leaves the empty context; any other key leaves this
        // element unchanged.
        if (AaConnectionUtils.equalsNullSafe(getKey(), contextKey)) {
            return EmptyCoroutineContext.INSTANCE;
        }
        return this;
    }

    @Override
    public final ValueMapper plus(ValueMapper valueMapper) {
        return ProjectionUtils.mergeFrom(this, valueMapper);
    }
}
