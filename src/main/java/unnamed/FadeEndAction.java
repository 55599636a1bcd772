/*
 * Runs when a fade-out animation ends: kind 0 hides the faded view (GONE) and restores its alpha,
 * so the next show starts opaque.
 */
package unnamed;

import android.view.View;

public final class FadeEndAction implements Runnable {
    public final int kind;
    public final View view;

    public FadeEndAction(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.GONE);
        view.setAlpha(1.0f);
    }
}
