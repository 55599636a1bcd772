/*
 * Receives menu close events and item selections from a MenuBuilder2.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder2 menuBuilder, MenuDescriptor descriptor);

    void onMenuItemSelected(MenuBuilder2 menuBuilder, MenuItem menuItem);
}
