/*
 * Command run on a view by performAccessibilityAction; returns whether it acted.
 */
package unnamed;

import android.view.View;

public interface ViewActionCommand {
    boolean perform(View view);
}
