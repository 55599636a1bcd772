/*
 * Supplies a fixed rectangle as a transition's epicenter, with mode choosing how an empty
 * rectangle is handled.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public final class RectEpicenterCallback extends Transition.EpicenterCallback {

    public final int mode;
    public final Rect epicenterRect;

    public RectEpicenterCallback(int mode, Rect epicenterRect) {
        super();
        this.mode = mode;
        this.epicenterRect = epicenterRect;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        // Mode 0 returns the rectangle even when it is empty; any other mode returns null for an
        // empty one. The rectangle is held by reference, so later changes to it show up here.
        switch (this.mode) {
            case 0: {
                return this.epicenterRect;
            }
            default: {
                boolean empty = this.epicenterRect.isEmpty();
                if (empty) {
                    return null;
                }

                return this.epicenterRect;
            }
        }
    }
}
