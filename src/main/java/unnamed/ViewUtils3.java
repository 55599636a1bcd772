/*
 * Reports whether a view has a click listener, by delegating to the platform.
 */
package unnamed;

import android.view.View;

public abstract class ViewUtils3 {
    public static boolean hasClickListeners(View view) {
        return view.hasOnClickListeners();
    }
}
