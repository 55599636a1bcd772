/*
 * Stops a home shine animation when its view leaves the window, so no animator outlives its view.
 * kind 1: the primary card's progress shine under view (HomeUiHelper.stopProgressShine); kind 2:
 * a connecting tile's shimmer (HomeUiHelper.stopTileShine).
 */
package unnamed;

import android.view.View;

public final class ShineDetachListener implements View.OnAttachStateChangeListener {
    public final View view;
    public final int kind;

    public ShineDetachListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (kind == 1) HomeUiHelper.stopProgressShine(view);
        else HomeUiHelper.stopTileShine(view);
    }
}
