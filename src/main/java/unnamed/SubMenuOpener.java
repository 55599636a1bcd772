/*
 * Runnable that expands a menu's view and then, if the item is enabled and has a submenu, notifies
 * the presenter about that item with code 4.
 */
package unnamed;

public final class SubMenuOpener implements Runnable {
    public final WiredCarPlayChannel host;
    public final SubMenuEntry menu;
    public final MenuDescriptor item;
    public final MenuBuilder2 presenter;

    public SubMenuOpener(WiredCarPlayChannel proxyAdapter, SubMenuEntry menuHolder, MenuDescriptor menuDescriptor, MenuBuilder2 menuBuilder2) {
        this.host = proxyAdapter;
        this.menu = menuHolder;
        this.item = menuDescriptor;
        this.presenter = menuBuilder2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SubMenuPopup channelTarget = (SubMenuPopup) this.host.target;
        SubMenuEntry menuHolder = this.menu;
        if (menuHolder != null) {
            // suppressed on the popup is true only while the next menu closes. A null
            // menu skips the expansion but not the notification below.
            channelTarget.suppressed = true;
            menuHolder.menu.close(false);
            channelTarget.suppressed = false;
        }
        MenuDescriptor menuDescriptor = this.item;
        if (menuDescriptor.isEnabled() && menuDescriptor.hasSubMenu()) {
            this.presenter.notifyItemChanged(menuDescriptor, null, 4);
        }
    }
}
