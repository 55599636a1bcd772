/*
 * Implements the action bar contract over a Toolbar, routing calls through a ToolbarDecorator that
 * keeps the title, navigation icon and displayOptions bits. A title reaches the toolbar only while
 * bit 8 of displayOptions is set, and the navigation icon only while bit 4 is set. setWindowTitle
 * sets subtitleSet, which then blocks later setWindowTitleIfUnset calls and the constructor's
 * title path. ensureMenu installs the menu callbacks once, lazily, and key shortcuts go through
 * it. Menu refreshes are posted to the next animation frame through updateTitle.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

// Action bar backed by a Toolbar.
public final class ToolbarWindowCallback extends ToolbarActionBase {
    public final Window.Callback windowCallback;
    public final ToolbarDecorator toolbarWrapper;
    public final MenuCallback menuItemListener;
    public boolean menuPrepared;
    public final ArrayList menuItems = new ArrayList<>();
    public final MultiTaskRunnable2 updateTitle;
    public boolean menuVisible;
    public boolean layoutReady;

    public ToolbarWindowCallback(
            Toolbar toolbar,
            CharSequence windowTitle,
            WindowCallbackWrapper windowCallback) {
        MenuCallback menuCallback = new MenuCallback(this);
        // updateTitle is the runnable that updateMenuDeferred posts and cancelMenuUpdate removes.
        MultiTaskRunnable2 multiTaskRunnable2 = new MultiTaskRunnable2(this, 18);
        this.updateTitle = multiTaskRunnable2;
        this.toolbarWrapper = new ToolbarDecorator(toolbar, false);
        this.windowCallback = windowCallback;
        this.toolbarWrapper.windowCallback = windowCallback;
        toolbar.setOnMenuItemClickListener(menuCallback);
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // The window title is applied here only when no title has been set explicitly, the same
        // rule setWindowTitleIfUnset follows.
        if (!toolbarWrapper.subtitleSet) {
            toolbarWrapper.title = windowTitle;
            if ((toolbarWrapper.displayOptions & 8) != 0) {
                toolbar.setTitle(windowTitle);
                if (toolbarWrapper.subtitleSet) {
                    ViewSupport.setPaneTitle(toolbar.getRootView(), windowTitle);
                }
            }
        }
        this.menuItemListener = new MenuCallback(this);
    }

    @Override
    public final boolean isOverflowMenuShowing() {
        // The result is true only when the toolbar holds an ActionMenuView in b whose host u
        // exists and reports isShowing.
        ActionMenuView actionMenuView = this.toolbarWrapper.toolbar.b;
        if (actionMenuView != null) {
            OverflowMenuHost overflowMenuHost = actionMenuView.u;
            if (overflowMenuHost != null && overflowMenuHost.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean collapseExpandedItem() {
        ExpandedMenuPresenter presenter = this.toolbarWrapper.toolbar.N;
        // The result is true only when an expanded item exists and has been collapsed; otherwise
        // nothing changes.
        if (presenter != null) {
            MenuDescriptor jVar = presenter.expandedItem;
            if (jVar != null) {
                jVar.collapseActionView();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setMenuVisibility(boolean visible) {
        if (visible != this.menuVisible) {
            this.menuVisible = visible;
            final ArrayList arrayList = this.menuItems;
            if (arrayList.size() > 0) {
                arrayList.get(0).getClass();
                ThrowUtils.throwClassCast();
                return;
            }
        }
    }

    @Override
    public final int getDisplayOptions() {
        return this.toolbarWrapper.displayOptions;
    }

    @Override
    public final Context getThemedContext() {
        return this.toolbarWrapper.toolbar.getContext();
    }

    @Override
    public final boolean updateMenuDeferred() {
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // Any pending post is removed first, so several calls within one frame run updateTitle
        // once.
        toolbarWrapper.toolbar.removeCallbacks(this.updateTitle);
        View toolbarView = toolbarWrapper.toolbar;
        MultiTaskRunnable2 multiTaskRunnable2 = this.updateTitle;
        ViewPostHelper.postOnAnimation(toolbarView, multiTaskRunnable2);
        return true;
    }

    public final Menu ensureMenu() {
        // menuPrepared makes the callback wiring happen once. When the ActionMenuView in b already
        // exists it gets the same two callbacks; the Menu itself is fetched on every call.
        if (!this.menuPrepared) {
            HeadUnitSession panelCallback = new HeadUnitSession(this);
            MenuCallback menuCallback = new MenuCallback(this);
            Toolbar toolbar = this.toolbarWrapper.toolbar;
            toolbar.O = panelCallback;
            toolbar.P = menuCallback;
            ActionMenuView menuView = toolbar.b;
            if (menuView != null) {
                menuView.v = panelCallback;
                menuView.w = menuCallback;
            }
            this.menuPrepared = true;
        }
        return this.toolbarWrapper.toolbar.getMenu();
    }

    @Override
    public final void cancelMenuUpdate() {
        this.toolbarWrapper.toolbar.removeCallbacks(this.updateTitle);
    }

    @Override
    public final boolean performKeyShortcut(int keyCode, KeyEvent event) {
        Menu menu = ensureMenu();
        if (menu != null) {
            // Qwerty mode is on unless the event's device is a numeric keypad
            // (KeyCharacterMap.NUMERIC is 1).
            menu.setQwertyMode(KeyCharacterMap.load(event.getDeviceId()).getKeyboardType() != 1);
            return menu.performShortcut(keyCode, event, 0);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onKeyUp(KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP. The overflow menu opens on release, and the event is
        // reported as handled for both down and up.
        if (event.getAction() == 1) {
            openOverflowMenu();
        }
        return true;
    }

    @Override
    public final boolean openOverflowMenu() {
        return this.toolbarWrapper.toolbar.t();
    }

    @Override
    public final void setHomeAsUp(boolean value) {
        int mask = value ? 4 : 0;
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // Only bit 4 is replaced. With displayOptions 10, true gives 4 | (10 & ~4) = 14, and false
        // leaves 10.
        toolbarWrapper.setDisplayOptions(mask & 4 | toolbarWrapper.displayOptions & ~4);
    }

    @Override
    public final void setNavigationDescription(int description) {
        this.toolbarWrapper.setNavDescriptionRes(description);
    }

    @Override
    public final void setNavigationIconDrawable(Drawable drawable) {
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // The drawable is stored even when bit 4 is clear, so it stays available to the decorator.
        // Meanwhile the toolbar shows no icon.
        toolbarWrapper.navigationIcon = drawable;
        int mask = toolbarWrapper.displayOptions & 4;
        if (mask != 0) {
            toolbarWrapper.toolbar.setNavigationIcon(drawable);
        } else {
            toolbarWrapper.toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public final void setCollapsible(boolean collapsible) {
    }

    @Override
    public final void setHomeEnabled(boolean homeEnabled) {
    }

    @Override
    public final void setWindowTitle(CharSequence title) {
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // subtitleSet is set before the title is applied. That makes the pane-title update below
        // run, and it blocks later setWindowTitleIfUnset calls.
        toolbarWrapper.subtitleSet = true;
        Toolbar toolbar = toolbarWrapper.toolbar;
        toolbarWrapper.title = title;
        if ((toolbarWrapper.displayOptions & 8) != 0) {
            toolbar.setTitle(title);
            if (toolbarWrapper.subtitleSet) {
                ViewSupport.setPaneTitle(toolbar.getRootView(), title);
            }
        }
    }

    @Override
    public final void setWindowTitleIfUnset(CharSequence title) {
        ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // After setWindowTitle has run once, this call does nothing.
        if (!toolbarWrapper.subtitleSet) {
            Toolbar toolbar = toolbarWrapper.toolbar;
            toolbarWrapper.title = title;
            if ((toolbarWrapper.displayOptions & 8) != 0) {
                toolbar.setTitle(title);
                if (toolbarWrapper.subtitleSet) {
                    ViewSupport.setPaneTitle(toolbar.getRootView(), title);
                }
            }
        }
    }

    @Override
    public final void dismissPopups() {
    }
}
