/*
 * Forwards to Resources.getValueForDensity, filling outValue with the resource value chosen for
 * the given density.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public abstract class ResourceValues {
    public static void getValueForDensity(Resources res, int id, int density, TypedValue outValue, boolean resolveRefs) {
        res.getValueForDensity(id, density, outValue, resolveRefs);
    }
}
