/*
 * Constant state for wrapped drawables; newDrawable copies this state, including the mutated flag,
 * and builds a fresh WrappedDrawable around the copy.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class WrappedDrawableState extends Drawable.ConstantState {
    public final ShapeDrawable drawable;
    public boolean mutated;

    public WrappedDrawableState(ShapeDrawable drawable) {
        this.drawable = drawable;
        mutated = false;
    }

    public WrappedDrawableState(WrappedDrawableState state) {
        // The copy gets its own ShapeDrawable from the source drawable's state rather than sharing
        // the source instance.
        drawable = (ShapeDrawable) state.drawable.drawableState.newDrawable();
        mutated = state.mutated;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    // Return a _new_ WrappedDrawable
    @Override
    public final Drawable newDrawable() {
        return new WrappedDrawable(new WrappedDrawableState(this));
    }
}
