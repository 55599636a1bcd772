/*
 * A callback pair for a view being attached or detached.
 */
package unnamed;

import android.view.View;

public interface ViewStateListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
