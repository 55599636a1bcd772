/*
 * One menu shown in a SubMenuPopup.
 */
package unnamed;

public final class SubMenuEntry {
    public final MenuBuilder2 menu;

    public SubMenuEntry(MenuBuilder2 menu) {
        this.menu = menu;
    }
}
