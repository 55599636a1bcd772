/*
 * Callback through which a menu reports an item selection and a change of its mode.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemSelectionListener {
    boolean onMenuItemSelected2(MenuBuilder2 menu, MenuItem item);

    void onMenuModeChanged(MenuBuilder2 menu);
}
