/*
 * Forwards menu mode changes to the host's window callback: it closes the panel if the toolbar
 * menu is showing, and otherwise prepares and opens it.
 */
package unnamed;

import android.view.MenuItem;
import android.view.Window;

public final class MenuCallback implements MenuPresenter2, PanelPresenter {
    public final ToolbarWindowCallback host;

    public MenuCallback(ToolbarWindowCallback host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder2 menuBuilder2, MenuItem menuItem) {
        // Item selections are never consumed here.
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder2 menuBuilder2) {
        boolean bl = this.host.decorToolbar.toolbar.isMenuShowing();
        Window.Callback callback = this.host.windowCallback;
        if (bl) {
            callback.onPanelClosed(108, menuBuilder2);
        }else{
            // onMenuOpened runs only when onPreparePanel returns true.
            if (callback.onPreparePanel(0, null, menuBuilder2)) {
                callback.onMenuOpened(108, menuBuilder2);
            }
        }
    }
}
