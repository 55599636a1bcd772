/*
 * Disposes every handle's Cancelable when an error is reported or when it is invoked as a
 * function, in both cases through disposeAll.
 */
package unnamed;

import kotlin.Unit;

public final class CancelOnDispose extends ErrorListener2 {
    public final Handle[] handles;

    public CancelOnDispose(Handle[] handles) {
        this.handles = handles;
    }

    public final void disposeAll() {
        // Handles are disposed in array order; a handle with no disposable stops the loop, so any
        // later handles are not disposed.
        for (Handle handler : handles) {
            Cancelable disposable = handler.disposable;
            if (disposable == null) {
                ObjectsUtil.throwUninitialized("handle");
                throw null;
            }
            disposable.dispose();
        }
    }

    @Override
    public final String toString() {
        return "DisposeHandlersOnCancel[" + this.handles + "]";
    }

    @Override
    public final void onError(Throwable cause) {
        disposeAll();
    }

    @Override
    public final Object invoke(Object cause) {
        disposeAll();
        // Returns Unit.INSTANCE because callers treat this as a function with no real result.
        return Unit.INSTANCE;
    }
}
