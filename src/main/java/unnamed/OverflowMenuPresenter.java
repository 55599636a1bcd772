/*
 * Touch forwarding for a toolbar overflow menu. Touches are forwarded to the given MenuPresenter
 * as the popup, and when forwarding starts the toolbar menu is shown if its popup is not already
 * showing.
 */
package unnamed;

public final class OverflowMenuPresenter extends TouchViewHolder {
    public final MenuPresenter menuPresenter;

    public final ToolbarMenu toolbarMenu;

    /**
     * toolbar goes to the superclass, while toolbarMenu is the menu that onForwardingStarted
     * shows.
     */
    public OverflowMenuPresenter(ToolbarMenu toolbarMenu, ToolbarMenu toolbar,
                                 MenuPresenter menuPresenter) {
        super(toolbar);
        this.toolbarMenu = toolbarMenu;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public final MenuView getPopup() {
        return this.menuPresenter;
    }

    @Override
    public final boolean onForwardingStarted() {
        ToolbarMenu toolbarMenu = this.toolbarMenu;
        MenuPopupHelper menuPopupHelper = toolbarMenu.getInternalPopup();
        if (!menuPopupHelper.isShowing()) {
            toolbarMenu.show();
        }
        // Returns true even when the popup was already open, so forwarding goes ahead in both
        // cases.
        return true;
    }
}
