/*
 * Base drawable that forwards drawing, sizing, state, tint and most other Drawable calls to one
 * wrapped drawable held for the wrapper's lifetime. The constructor registers the wrapper as the
 * inner drawable's callback. The inner drawable's invalidate and schedule requests therefore come
 * back here and are re-issued as the wrapper's own, reaching whatever hosts the wrapper.
 * Subclasses may override draw, the intrinsic sizes, the hotspot calls, setState and setVisible,
 * while the rest are final.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    public final Drawable drawable;

    @Override
    public void draw( Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    public final int getChangingConfigurations() {
        return this.drawable.getChangingConfigurations();
    }

    @Override
    public final Drawable getCurrent() {
        return this.drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return this.drawable.getMinimumHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return this.drawable.getMinimumWidth();
    }

    @Override
    public final int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public final boolean getPadding( Rect rect) {
        return this.drawable.getPadding(rect);
    }

    @Override
    public final int[] getState() {
        return this.drawable.getState();
    }

    @Override
    public final Region getTransparentRegion() {
        return this.drawable.getTransparentRegion();
    }

    /**
     * Ignores which drawable asked and invalidates the wrapper, which is the drawable the host
     * actually knows about.
     */
    @Override
    public final void invalidateDrawable( Drawable drawable) {
        invalidateSelf();
    }

    @Override
    public final boolean isAutoMirrored() {
        // Auto-mirroring is read through a helper only from SDK 19, and earlier levels always
        // report false.
        if (Build.VERSION.SDK_INT >= 19) {
            return DrawableApi19.isAutoMirrored(this.drawable);
        }
        return false;
    }

    @Override
    public final boolean isStateful() {
        return this.drawable.isStateful();
    }

    @Override
    public final void jumpToCurrentState() {
        this.drawable.jumpToCurrentState();
    }

    /**
     * Bounds set on the wrapper are copied to the inner drawable, so both occupy the same
     * rectangle when drawn.
     */
    @Override
    public final void onBoundsChange( Rect rect){ 
        this.drawable.setBounds(rect);
    }

    /**
     * Returns the inner drawable's answer, so the wrapper asks for a redraw only when the inner
     * level change reports one.
     */
    @Override
    public final boolean onLevelChange(int i) {
        return this.drawable.setLevel(i);
    }

    @Override
    public final void scheduleDrawable( Drawable drawable,  Runnable runnable, long j) {
        // Re-schedules the runnable against the wrapper so the host's scheduler handles it.
        scheduleSelf(runnable, j);
    }

    @Override
    public final void setAlpha(int i) {
        this.drawable.setAlpha(i);
    }

    @Override
    public final void setAutoMirrored(boolean z) {
        // Tint, hotspot and auto-mirror calls go through DrawableHelper rather than straight to
        // the drawable.
        DrawableHelper.setAutoMirrored(this.drawable, z);
    }

    @Override
    public final void setChangingConfigurations(int i) {
        this.drawable.setChangingConfigurations(i);
    }

    @Override
    public final void setColorFilter( ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override
    public final void setDither(boolean z) {
        this.drawable.setDither(z);
    }

    @Override
    public final void setFilterBitmap(boolean z) {
        this.drawable.setFilterBitmap(z);
    }

    @Override
    public void setHotspot(float f, float f2) {
        DrawableHelper.setHotspot(this.drawable, f, f2);
    }

    @Override
    public void setHotspotBounds(int i, int i2, int i3, int i4) {
        DrawableHelper.setHotspotBounds(this.drawable, i, i2, i3, i4);
    }

    @Override
    public boolean setState( int[] iArr) {
        return this.drawable.setState(iArr);
    }

    @Override
    public final void setTint(int i) {
        DrawableHelper.setTint(this.drawable, i);
    }

    @Override
    public final void setTintList( ColorStateList colorStateList) {
        DrawableHelper.setTintList(this.drawable, colorStateList);
    }

    @Override
    public final void setTintMode( PorterDuff.Mode mode) {
        DrawableHelper.setTintMode(this.drawable, mode);
    }

    @Override
    public boolean setVisible(boolean z, boolean z2) {
        if (super.setVisible(z, z2) || this.drawable.setVisible(z, z2)) {
            return true;
        }
        return false;
    }

    @Override
    public final void unscheduleDrawable( Drawable drawable,  Runnable runnable) {
        unscheduleSelf(runnable);
    }

    public DrawableWrapper( Drawable drawable) {
        this.drawable = drawable;
        // Only a non-null drawable is given the wrapper as its callback.
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }
}
