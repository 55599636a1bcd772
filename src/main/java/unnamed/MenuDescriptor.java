/*
 * A menu item as menus pass it on (the item hovered or expanded).
 */
package unnamed;

import android.view.MenuItem;

public interface MenuDescriptor extends MenuItem {
}
