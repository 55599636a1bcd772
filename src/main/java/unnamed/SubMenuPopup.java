/*
 * A cascading menu popup: the menus shown one beside the other (entries, in order) and the handler
 * on which a hovered item's submenu opens after a delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class SubMenuPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList entries = new ArrayList();
    /** True while SubMenuOpener closes the next menu, so that close does not close the popup. */
    public boolean suppressed;
}
