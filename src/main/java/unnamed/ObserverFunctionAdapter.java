/*
 * Adapts a DispatchCallback2 to ChangeListener2 by forwarding each onChanged value to
 * delegate.dispatch.
 */
package unnamed;

import kotlin.jvm.internal.FunctionAdapter;

import kotlin.Function;

public final class ObserverFunctionAdapter implements ChangeListener2, FunctionAdapter {
    public final DispatchCallback2 delegate;

    public ObserverFunctionAdapter(DispatchCallback2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Compares by delegate identity, so two adapters around the same callback are equal and also
     * share a hash code.
     */
    @Override
    public final boolean equals(Object object) {
        return object instanceof ChangeListener2
               && object instanceof FunctionAdapter
               && delegate == ((FunctionAdapter) object).getFunctionDelegate();
    }

    @Override
    public final kotlin.Function getFunctionDelegate() {
        return delegate;
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        delegate.invoke(value);
    }
}
