/*
 * Carries one int to a target so the call can run later as a Runnable, with kind choosing the
 * action. Kind 0 notifies an enabled holder's listener, 1 sets a pairing state and 2 reports a
 * dismissal. Any other kind settles a side sheet to the value as its state.
 */
package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DispatchRunnable implements Runnable {

    // Selects which action run() performs on the target
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        int value = this.value;
        switch (this.kind) {
            case 0:
                McuAccessHolder holder = (McuAccessHolder) obj;
                // A disabled holder, or one with no listener, drops the value.
                if (holder.enabled) {
                    ItemListener itemListener = holder.listener;
                    if (itemListener != null) {
                        itemListener.onChanged(value);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ((AaConnectionUtils) obj).setPairingState(value);
                return;
            case 2:
                DismissHolder dismissHolder = (DismissHolder) obj;
                dismissHolder.listener.onDismissed(value);
                return;
            default:
                SideSheetBehavior behavior = (SideSheetBehavior) obj;
                // The sheet settles to the state through the library's own path, which does
                // nothing while no view is attached.
                behavior.setState(value);
                return;
        }
    }

    /**
     * This constructor always builds a kind-2 runnable, and its third argument is never read.
     */
    public DispatchRunnable(DismissHolder dismissHolder, int value, int ignored) {
        this.kind = 2;
        this.target = dismissHolder;
        this.value = value;
    }
}
