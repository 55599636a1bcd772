/*
 * Finishes a fragment view's animated transition when its animator ends. The view transition is
 * ended on fragment.a first; a removing view then gets the visibility matching operation.a.
 * callback.a() is called after that, and a verbose message naming the operation is logged when
 * t.G(2) returns true.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {

    public final androidx.fragment.app.f fragment;

    public final View view;

    public final boolean isRemoving;

    public final androidx.fragment.app.y operation;

    public final androidx.fragment.app.d callback;

    public FragmentTransitionListener(androidx.fragment.app.f fragment, View view, boolean isRemoving, androidx.fragment.app.y operation, androidx.fragment.app.d callback) {
        super();
        this.fragment = fragment;
        this.view = view;
        this.isRemoving = isRemoving;
        this.operation = operation;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.fragment.a.endViewTransition(this.view);
        if (this.isRemoving) {
            int finalState = this.operation.a;
            FragmentHelpers.applyVisibility(finalState, this.view);
        }

        this.callback.a();
        if (androidx.fragment.app.t.G(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.operation + " has ended.");
        }

    }

}
