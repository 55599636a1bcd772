/*
 * Connects a Toolbar's menu to its registered providers. On a menu mode change, each provider
 * prepares the menu when the overflow menu is not showing, and the change is then forwarded to the
 * toolbar's own callback.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ToolbarMenuCallback implements MenuStateCallback, MenuItemSelectionListener {
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Returns false, reporting every item as not handled.
        return false;
    }

    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onMenuModeChanged(MenuBuilder menu) {
        Toolbar toolbar = this.toolbar;
        OverflowMenuHost overflowMenuHost = toolbar.b.u;
        // A missing overflow host counts as not showing, so the providers still prepare the menu.
        boolean visible = overflowMenuHost != null && overflowMenuHost.isMenuShowing();
        if (!visible) {
            for (LifecycleCallback callback : (CopyOnWriteArrayList<LifecycleCallback>) toolbar.H.b) {
                ((MenuProviderWrapper) callback).delegate.prepareMenu(menu);
            }
        }

        MenuCallback menuCallback = toolbar.P;
        if (menuCallback != null) {
            menuCallback.onMenuModeChanged(menu);
        }

    }
}
