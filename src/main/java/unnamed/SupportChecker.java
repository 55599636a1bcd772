/*
 * Says whether a menu is supported.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public interface SupportChecker {
    boolean isSupported(MenuBuilder menuBuilder);
}
