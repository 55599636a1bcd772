/*
 * Runnable that expands a menu's view and then, if the item is enabled and has a submenu, notifies
 * the presenter about that item with code 4.
 */
package unnamed;

public final class SubMenuOpener implements Runnable {
    public final ProxyAdapter host;
    public final MenuHolder menu;
    public final MenuDescriptor item;
    public final MenuBuilder2 presenter;

    public SubMenuOpener(ProxyAdapter proxyAdapter, MenuHolder menuHolder, MenuDescriptor menuDescriptor, MenuBuilder2 menuBuilder2) {
        this.host = proxyAdapter;
        this.menu = menuHolder;
        this.item = menuDescriptor;
        this.presenter = menuBuilder2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChannelTarget channelTarget = (ChannelTarget) this.host.target;
        MenuHolder menuHolder = this.menu;
        if (menuHolder != null) {
            // suppressed on the ChannelTarget is true only while setCollapsed(false) runs. A null
            // menu skips the expansion but not the notification below.
            channelTarget.suppressed = true;
            menuHolder.view.setCollapsed(false);
            channelTarget.suppressed = false;
        }
        MenuDescriptor menuDescriptor = this.item;
        if (menuDescriptor.isEnabled() && menuDescriptor.hasSubMenu()) {
            this.presenter.notifyItemChanged(menuDescriptor, null, 4);
        }
    }
}
