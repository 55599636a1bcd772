/*
 * A submenu: a menu opened from one item of its parent menu.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

public class SubMenuImpl extends MenuBuilder2 {
    public final MenuBuilder2 parentMenu;
    public final MenuItem item;

    public SubMenuImpl(Context context, MenuBuilder2 parentMenu, MenuItem item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
    }
}
