/*
 * Runs HomeUiHelper.fitInfoTexts again once the primary card has been laid out with a width; the
 * fit was put off because the card had none yet. It removes itself after that one run.
 */
package unnamed;

import android.view.View;

public final class InfoFitLayoutListener implements View.OnLayoutChangeListener {
    public final View card;
    public final View root;
    public final View infoPanel;

    public InfoFitLayoutListener(View card, View root, View infoPanel) {
        this.card = card;
        this.root = root;
        this.infoPanel = infoPanel;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (card.getWidth() <= 0) return;
        card.removeOnLayoutChangeListener(this);
        // The fit was deferred only when the panel was wanted.
        HomeUiHelper.fitInfoTexts(root, infoPanel, true);
    }
}
