/*
 * Drawable that paints an ActionBarContainer's backgrounds by reading the container's fields at
 * draw time, so changes to the container show up on the next draw. In split mode only the split
 * background is drawn. Otherwise the main background is drawn first and the stacked background is
 * layered on top, but only while the container is stacked. The outline comes from the split
 * background in split mode and from the main background otherwise. Alpha and color filter calls
 * are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer actionBarContainer) {
        this.container = actionBarContainer;
    }

    @Override
    public final void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        // Split mode returns early, so neither the main nor the stacked background is drawn.
        if (actionBarContainer.mIsSplit) {
            Drawable drawable = actionBarContainer.mSplitBackground;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = actionBarContainer.mBackground;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        Drawable drawable3 = actionBarContainer.mStackedBackground;
        // Drawn last so that it paints over the main background.
        if (drawable3 == null || !actionBarContainer.mIsStacked) {
            return;
        }
        drawable3.draw(canvas);
    }

    @Override
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, since the result depends on whichever backgrounds are drawn.
        return 0;
    }

    @Override
    public final void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.mIsSplit) {
            if (actionBarContainer.mSplitBackground != null) {
                UsbDeviceUtils.getOutlineCompat(actionBarContainer.mSplitBackground, outline);
                return;
            }
            return;
        }
        Drawable drawable = actionBarContainer.mBackground;
        if (drawable != null) {
            // With no main background the outline is left untouched.
            UsbDeviceUtils.getOutlineCompat(drawable, outline);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
