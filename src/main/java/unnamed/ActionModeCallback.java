/*
 * Callbacks for creating, preparing, handling item clicks in and destroying an action mode.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback {
    boolean onCreateActionMode(p8 actionMode, Menu menu);

    void onDestroyActionMode2(p8 actionMode);

    boolean onPrepareActionMode(p8 actionMode, Menu menu);

    boolean onActionItemClicked2(p8 actionMode, MenuItem item);
}
