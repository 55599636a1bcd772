/*
 * The bounds step of a fragment transition's epicenter: sets a rect to where a view lies on the
 * screen. (FragmentTransitionImpl keeps its own step protected, so callers outside it use this.)
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class ViewBoundsHelper {
    public static void adjustBounds(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
