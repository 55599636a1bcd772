/*
 * Contract for an object that renders a menu: it is bound with initForMenu, refreshed with
 * updateMenuView, and told when submenus open, menus close, and item action views expand or
 * collapse.
 */
package unnamed;

import android.content.Context;

public interface MenuPresenter {

    boolean flagActionItems();

    boolean expandItemActionView(MenuItemImpl2 item);

    void initForMenu(Context context, MenuBuilder2 menu);

    void updateMenuView();

    boolean onSubMenuSelected(SubMenuBuilder2 subMenu);

    void onCloseMenu(MenuBuilder2 menu, boolean allMenusAreClosing);

    void setCallback(MenuPresenterCallback cb);

    boolean collapseItemActionView(MenuItemImpl2 item);
}
