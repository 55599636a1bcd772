/*
 * Hears a menu's item selections and mode changes (action mode or overflow).
 */
package unnamed;

import android.view.MenuItem;

public interface MenuBuilderCallback {
    boolean onMenuItemSelected2(MenuBuilder2 menu, MenuItem item);

    void onModeChange(MenuBuilder2 menu);
}
