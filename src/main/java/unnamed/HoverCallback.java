/*
 * Hears the pointer entering (onCloseMenu) and leaving (onMenuItemSelected) an item of a cascading
 * menu, so a submenu opens after a short hover.
 */
package unnamed;

public interface HoverCallback extends MenuPresenterCallback {
}
