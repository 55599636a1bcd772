/*
 * Pairs two untyped values for one of two callbacks. As a failure listener, first is a
 * NearbyClient and second a discovery token. As a cancel callback, first is an Animator and second
 * a fragment operation.
 */
package unnamed;

import android.animation.Animator;
import android.util.Log;

public final class ListenerPair implements com.google.android.gms.tasks.OnFailureListener, ExceptionCallback, android.os.CancellationSignal.OnCancelListener {
    public final Object first;
    public final Object second;

    public ListenerPair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Logs the failure, then clears the discovering state under the client's lock, but only if
     * this discovery is still the active one, so a newer discovery is left untouched.
     */
    @Override
    public void onFailure(final Exception obj) {
        onError(obj);
    }

    @Override
    public void onError(final Exception obj) {
        final NearbyClient nearbyClient = (NearbyClient)this.first;
        final Object discoveryLock = this.second;
        final StringBuilder sb = new StringBuilder("NearbyManager: [ERROR] Discovery failed: ");
        KeyLogUtils.logException(obj, sb);
        synchronized (nearbyClient.lock) {
            if (nearbyClient.token == discoveryLock) {
                nearbyClient.discovering = false;
                nearbyClient.token = null;
            }
        }
    }

    /**
     * Ends the animator immediately, then logs a verbose FragmentManager message only when the
     * guard call returns true.
     */
    @Override
    public void onCancel() {
        final Animator animator = (Animator)this.first;
        final androidx.fragment.app.SpecialEffectsController.Operation operation = (androidx.fragment.app.SpecialEffectsController.Operation) this.second;
        animator.end();
        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            final StringBuilder sb = new StringBuilder("Animator from operation ");
            sb.append(operation);
            sb.append(" has been canceled.");
            Log.v("FragmentManager", sb.toString());
        }
    }
}
