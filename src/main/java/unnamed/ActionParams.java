/*
 * What a card implementation (the card part of WiredCarPlayChannel) works on: the card view, the
 * rounded drawable that draws the card's background and shadow, and the padding the shadow takes
 * inside the card. setShadowPadding keeps that padding and pads the card's content by it plus the
 * card's own content padding.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class ActionParams {
    public Object card;
    public Object background;
    public final Rect shadowPadding = new Rect();
    public final Rect contentPadding = new Rect();

    public ActionParams(Object card) {
        this.card = card;
    }

    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
        ((View) card).setPadding(left + contentPadding.left, top + contentPadding.top, right + contentPadding.right,
                bottom + contentPadding.bottom);
    }
}
