/*
 * Wraps another drawable's ConstantState so every drawable built from it comes back inside a new
 * DelegatingDrawable. Theme and configuration queries go straight to the wrapped state. Each
 * newDrawable variant creates the inner drawable with the same arguments, stores it as wrapped,
 * and sets the wrapper's callback field on it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableStateWrapper extends Drawable.ConstantState {
    public final Drawable.ConstantState delegate;

    public DrawableStateWrapper(final Drawable.ConstantState delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean canApplyTheme() {
        return this.delegate.canApplyTheme();
    }

    @Override
    public final int getChangingConfigurations() {
        return this.delegate.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        final DelegatingDrawable wrapper = new DelegatingDrawable(null, 0);
        (wrapper.wrapped = this.delegate.newDrawable()).setCallback(wrapper.callback);
        return wrapper;
    }

    @Override
    public final Drawable newDrawable(final Resources resources) {
        final DelegatingDrawable wrapper = new DelegatingDrawable(null, 0);
        (wrapper.wrapped = this.delegate.newDrawable(resources)).setCallback(wrapper.callback);
        return wrapper;
    }

    @Override
    public final Drawable newDrawable(final Resources resources, final Resources.Theme theme) {
        final DelegatingDrawable wrapper = new DelegatingDrawable(null, 0);
        (wrapper.wrapped = this.delegate.newDrawable(resources, theme)).setCallback(wrapper.callback);
        return wrapper;
    }
}
