/*
 * Fills a Point with the display's real size through Display.getRealSize.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;

public abstract class DisplayUtils {
    // Real size of the display, including system decorations
    public static void getRealSizeInto(Display display, Point point) {
        display.getRealSize(point);
    }
}
