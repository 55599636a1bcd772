/*
 * Reads the layout direction from a Configuration.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class LayoutDirections {

    public static int layoutDirection(final Configuration configuration) {
        return configuration.getLayoutDirection();
    }
}
