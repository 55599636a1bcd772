/*
 * Wrappers for the predictive-back API. They fetch an activity's OnBackInvokedDispatcher and
 * register or unregister a BackCallback wrapped in a BackCallbackAdapter. unregisterBackCallback
 * casts its argument to OnBackInvokedCallback, so it must be given the object that
 * registerBackCallback returned.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackDispatcherCompat {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback registerBackCallback(Object dispatcher, final BackCallback callback) {
        Objects.requireNonNull(callback);
        OnBackInvokedCallback backCallback = new BackCallbackAdapter(callback, 0);
        // Priority 1000000 equals OnBackInvokedDispatcher.PRIORITY_OVERLAY, so this callback ranks
        // above callbacks at the default priority.
        CapabilityCallback.dispatcherOf(dispatcher).registerOnBackInvokedCallback(
                1000000, backCallback
        );
        return backCallback;
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        CapabilityCallback.dispatcherOf(dispatcher).unregisterOnBackInvokedCallback(
                (OnBackInvokedCallback) callback
        );
    }
}
