/*
 * Wraps a Supplier as a platform back callback and registers or unregisters callbacks on a
 * dispatcher that is passed as a plain Object; the single shared INSTANCE holds no state.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackHelper {

    public static final BackCallbackHelper INSTANCE = new BackCallbackHelper();

    public final OnBackInvokedCallback createCallback(final Function0 callback) {
        return new BackCallbackAdapter(callback, 1);
    }

    /**
     * The dispatcher and callback are typed as Object, so a wrong type fails only at the cast,
     * with ClassCastException.
     */
    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
