/*
 * Runs one contextual action mode whose title, subtitle and custom view live in the owner's
 * context view, and whose menu events come back through MenuItemSelectionListener. The constructor
 * wires its own menu to report to this object; invalidate and finish act only while the owner
 * names this instance as its active mode. finish hands the callback to the owner or ends it at
 * once, then clears it, so later menu events are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl2 extends ActionMode2 implements MenuItemSelectionListener {
    public ActionModeCallback2 callback;
    /**
     * Weak so the mode does not keep the custom view alive; getCustomView returns null once it is
     * gone or was never set.
     */
    public WeakReference customViewRef;
    public final Context context;
    public final MenuBuilder2 menu;
    public final ActionBarWrapper owner;

    public ActionModeImpl2(ActionBarWrapper owner, Context context, ActionModeCallback2 callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        MenuBuilder2 menuBuilder = new MenuBuilder2(context);
        // Menu items in this mode start with defaultShowAsAction 1.
        menuBuilder.defaultShowAsAction = 1;
        this.menu = menuBuilder;
        // Registers this mode as the menu's callback, so selections and mode changes reach
        // onMenuItemSelected2 and onMenuModeChanged.
        menuBuilder.callback = this;
    }

    @Override
    public final CharSequence getTitle() {
        return this.owner.contextView.getTitle();
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.owner.contextView.setTitle(title);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.owner.contextView.getSubtitle();
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.owner.contextView.setSubtitle(subtitle);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final void setCustomView(View view) {
        this.owner.contextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setSubtitleRes(int resId) {
        setSubtitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setTitleRes(int resId) {
        setTitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        // Stored locally and pushed to the context view, but isTitleOptional reads the context
        // view's own field back, not this one.
        this.titleOptional = titleOptional;
        this.owner.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.owner.contextView.t;
    }

    @Override
    public final void finish() {
        // Calls on a mode that is no longer active return at once, so a second finish does
        // nothing.
        if (this.owner.activeMode != this) {
            return;
        }
        ActionBarWrapper actionBarWrapper = this.owner;
        // On a floating owner the destroy callback is deferred by parking this mode and its
        // callback in the owner's pending fields; otherwise onDestroyActionMode runs now.
        if (actionBarWrapper.isFloating) {
            actionBarWrapper.pendingMode = this;
            actionBarWrapper.pendingCallback = this.callback;
        } else {
            this.callback.onDestroyActionMode(this);
        }
        // With the callback cleared, onMenuModeChanged and onMenuItemSelected2 do nothing from
        // here on.
        this.callback = null;
        actionBarWrapper.setContextVisible(false);
        ActionBarContextView actionBarContextView = actionBarWrapper.contextView;
        if (actionBarContextView.l == null) {
            actionBarContextView.e();
        }
        // Restores the overlay's hide-on-scroll setting from the owner, then clears the active
        // mode, which also turns invalidate and finish into no-ops for this instance.
        this.owner.overlay.setHideOnContentScrollEnabled(this.owner.hideOnContentScroll);
        this.owner.activeMode = null;
    }

    @Override
    public final void invalidate() {
        if (this.owner.activeMode != this) {
            return;
        }
        MenuBuilder2 menu = this.menu;
        menu.suspendItemUpdates();
        // resumeItemUpdates sits in finally so it runs even when onPrepareActionMode throws.
        try {
            this.callback.onPrepareActionMode(this, menu);
        } finally {
            menu.resumeItemUpdates();
        }
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.context);
    }

    @Override
    public final MenuBuilder2 getMenu() {
        return this.menu;
    }

    @Override
    public final void onMenuModeChanged(MenuBuilder2 menu) {
        ActionModeCallback2 actionModeCallback2 = this.callback;
        if (actionModeCallback2 != null) {
            invalidate();
            OverflowMenuHost overflowMenuHost = this.owner.contextView.e;
            if (overflowMenuHost != null) {
                overflowMenuHost.showOverflow();
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected2(MenuBuilder2 menuBuilder2, MenuItem menuItem) {
        ActionModeCallback2 actionModeCallback2 = this.callback;
        if (actionModeCallback2 != null) {
            // Assumes the callback's wrapped object is an ActionModeCallback; any other type
            // throws ClassCastException.
            return ((ActionModeCallback) actionModeCallback2.wrapped).onActionItemClicked2(this, menuItem);
        }
        return false;
    }
}
