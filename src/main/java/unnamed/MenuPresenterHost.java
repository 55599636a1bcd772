/*
 * A menu view with its presenter: it shows menu, hands submenu requests and closes on to callback,
 * mode changes to menuCallback and item clicks to itemClickHandler.
 */
package unnamed;

import androidx.appcompat.widget.ActionMenuView;

public class MenuPresenterHost {
    public MenuBuilder2 menu;
    public MenuOpenCallback callback;
    public MenuBuilderCallback menuCallback;
    public ActionMenuView.OnMenuItemClickListener itemClickHandler;
}
