/*
 * One way to lay a window out edge to edge on some SDK levels: apply styles the status and
 * navigation bars with the given dark and light scrims (SystemBarStyler picks the strategy).
 */
package unnamed;

import android.view.View;
import android.view.Window;

public interface EdgeToEdgeStrategy {
    void apply(Dimensions statusBarStyle, Dimensions navigationBarStyle, Window window, View view, boolean statusBarIsDark,
            boolean navigationBarIsDark);
}
