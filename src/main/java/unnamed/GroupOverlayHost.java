/*
 * Draws drawables above a view group's content through the platform's view-group overlay
 * (API 18 and up), as HeadunitUtils.getOverlayHost hands it out.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;
import com.google.android.material.internal.ViewOverlayImpl;

public final class GroupOverlayHost implements ViewOverlayImpl {
    public final ViewOverlay overlay;

    public GroupOverlayHost(View view) {
        this.overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }
}
