/*
 * Sets a spinner adapter's drop-down theme only when it differs from the current one, so an
 * unchanged theme triggers no update.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.ThemedSpinnerAdapter;

public abstract class SpinnerThemeHelper {
   public static void applyDropDownTheme(ThemedSpinnerAdapter adapter, Resources.Theme theme) {
      if (!UiCompat.objectsEqual(adapter.getDropDownViewTheme(), theme)) {
         adapter.setDropDownViewTheme(theme);
      }

   }
}
