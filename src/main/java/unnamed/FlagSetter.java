/*
 * Sets a flag for a menu.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public interface FlagSetter {
    void setFlagFor(MenuBuilder menuBuilder, boolean flag);
}
