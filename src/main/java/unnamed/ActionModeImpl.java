/*
 * An action mode backed by an ActionBarContextView. Title, subtitle and custom view go to that
 * view, and lifecycle and menu events go to an ActionModeCallback2. The menu is built in the
 * constructor with this object as its callback, so item selections return here and reach the
 * wrapped ActionModeCallback.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ActionMode2 implements MenuItemSelectionListener {
    public final Context context;
    public final ActionBarContextView contextView;
    public WeakReference customViewRef;
    public final ActionModeCallback2 callback;
    public final MenuBuilder2 menu;
    public boolean finished;

    public ActionModeImpl(Context context, ActionBarContextView actionBarContextView, ActionModeCallback2 callback) {
        this.context = context;
        this.contextView = actionBarContextView;
        this.callback = callback;
        // The menu uses the context view's context, matching the context getMenuInflater uses.
        MenuBuilder2 menuBuilder = new MenuBuilder2(actionBarContextView.getContext());
        menuBuilder.displayFlags = 1;
        this.menu = menuBuilder;
        // Registering this object as the menu callback sends item selections to
        // onMenuItemSelected2 and mode changes to onMenuModeChanged.
        menuBuilder.callback = this;
    }

    @Override
    public final void finish() {
        // The finished flag makes finish idempotent, so onFinished reaches the callback only once.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onFinished(this);
    }

    /**
     * Returns null when no custom view was set, when it was cleared with null, or when the weakly
     * held view has been collected.
     */
    @Override
    public final View getCustomView() {
        WeakReference weakReference;
        if (this.customViewRef == null) {
            weakReference = null;
        } else {
            weakReference = this.customViewRef;
        }
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder2 getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new ThemedMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.callback.onInvalidate(this, this.menu);
    }

    @Override
    public final void onMenuModeChanged(MenuBuilder2 menuBuilder) {
        // The callback first refreshes the menu, then the context view's overflow, when it has
        // one, is shown.
        invalidate();
        OverflowMenuHost overflowMenuHost = this.contextView.e;
        if (overflowMenuHost != null) {
            overflowMenuHost.showOverflow();
        }
    }

    @Override
    public final boolean onMenuItemSelected2(MenuBuilder2 menuBuilder, MenuItem menuItem) {
        // callback.wrapped must be an ActionModeCallback; the cast throws otherwise.
        return ((ActionModeCallback) this.callback.wrapped).onActionItemClicked2(this, menuItem);
    }

    @Override
    public final boolean isTitleOptional() {
        // Reads the state back from the context view, not from the field that setTitleOptional
        // stores.
        return this.contextView.t;
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resource ids are resolved through the context given to the constructor, then passed on
        // as text.
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
        this.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }
}
