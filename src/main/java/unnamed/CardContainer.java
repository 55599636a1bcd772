/*
 * A card view whose background WiredCarPlayChannel's card role draws (RoundRectMath): it keeps the
 * minimum size the user set and the corner-overlap flag, and the role raises the minimums to fit
 * the shadow.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class CardContainer extends FrameLayout {
    public int minWidth;
    public int minHeight;
    public boolean preventCornerOverlap = true;

    public CardContainer(Context context) {
        super(context);
    }

    public boolean getPreventCornerOverlap() {
        return preventCornerOverlap;
    }

    public static void applyMinWidth(CardContainer card, int width) {
        card.setMinimumWidth(width);
    }

    public static void applyMinHeight(CardContainer card, int height) {
        card.setMinimumHeight(height);
    }
}
