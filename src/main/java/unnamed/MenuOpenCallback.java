/*
 * Hears a menu presenter's submenu requests and menu closes: isMenuSupported answers whether the
 * submenu opens, setFlagFor tells that a menu closed (keep true when all menus close).
 */
package unnamed;

public interface MenuOpenCallback {
    boolean isMenuSupported(MenuBuilder2 menu);

    void setFlagFor(MenuBuilder2 menu, boolean keep);
}
