/*
 * Applies the system font weight adjustment to a typeface, giving null when no change applies.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

public abstract class TypefaceWeightCompat {
    public static Typeface applyWeightAdjustment(Configuration configuration, Typeface typeface) {
        // Font weight adjustment exists only from API 31.
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        int fontWeightAdjustment = ApiHelper.fontWeightAdjustment(configuration);
        // Integer.MAX_VALUE is the undefined adjustment.
        if (fontWeightAdjustment == Integer.MAX_VALUE || fontWeightAdjustment == 0 || typeface == null) {
            return null;
        }
        // A weight of 400 plus 300 gives 700; results are clamped to 1..1000.
        return Typeface.create(typeface, HeadUnitUtils3.clampInt(typeface.getWeight() + ApiHelper.fontWeightAdjustment(configuration), 1, 1000), typeface.isItalic());
    }
}
