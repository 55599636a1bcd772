/*
 * Reacts to each new observed value. A non-null value, while the fragment shows as a dialog, makes
 * the fragment's view the dialog's content. Null values, and fragments that do not show a dialog,
 * are ignored.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Sets the fragment's view as the content view of its dialog once a view lifecycle owner
 * is available.
 */
public final class DialogContentObserver implements ChangeListener2 {
    public final DialogFragment fragment;
    public DialogContentObserver(DialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onChanged(Object value) {
        if (value != null &&
                fragment.mShowsDialog) {
            // requireView throws if the fragment has no view, so this relies on a non-null value
            // arriving only once the view exists.
            View view = fragment.requireView();
            // A view that already has a parent is rejected through Failures instead of being moved
            // into the dialog.
            if (view.getParent() != null) {
                Failures.raise("DialogFragment can not be attached to a "
                        + "container view");
                return;
            }
            // If the dialog has not been created yet, the view is not set as its content here.
            if (fragment.mDialog != null) {
                if (FragmentManager.isLoggingEnabled(3)) {
                    Log.d("FragmentManager", "DialogFragment " + this +
                            " setting the content view on " + fragment.mDialog);
                }
                fragment.mDialog.setContentView(view);
            }
        }
    }
}
