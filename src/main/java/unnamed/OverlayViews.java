/*
 * The projection screen's overlays over the video that follow its mirroring: the status line.
 */
package unnamed;

import android.view.View;

public final class OverlayViews {
    public final View statusView;

    public OverlayViews(View statusView) {
        this.statusView = statusView;
    }
}
