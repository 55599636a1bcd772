/*
 * Styles an activity's status and navigation bars. It builds two Dimensions from the night-mode
 * predicate, one with zero colours and one with the light and dark scrims. It evaluates the
 * predicate once for each bar and passes everything, with the window and decor view, to a
 * SystemBarsImpl chosen by API level.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public abstract class SystemBarStyler {
    /**
     * Half-transparent dark grey and mostly opaque white, given to the second Dimensions as its
     * two colour values.
     */
    public static final int SCRIM_DARK = Color.argb(128, 27, 27, 27);
    public static final int SCRIM_LIGHT = Color.argb(230, 255, 255, 255);
    public static SystemBarsImpl styler;

    public static void setStyler(BaseActivity activity) {
        Function1 NIGHT_MODE_1 = ConfigPredicates.NIGHT_MODE;
        Dimensions dimensions1 = new Dimensions(0, 0, NIGHT_MODE_1);
        Dimensions dimensions2 = new Dimensions(SCRIM_LIGHT, SCRIM_DARK, NIGHT_MODE_1);

        View decorView = activity.getWindow().getDecorView();
        boolean statusBarLight = (Boolean) NIGHT_MODE_1.invoke(decorView.getResources());
        boolean navigationBarLight = (Boolean) NIGHT_MODE_1.invoke(decorView.getResources());

        SystemBarsImpl callback = styler;
        if (callback == null) {
            // A value already in styler is always reused; otherwise on API 23 and up a new styler
            // is built on every call, because none is stored.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 29) {
                callback = new EdgeToEdgeStyler();
            } else if (sdk >= 26) {
                callback = new SystemBarsStyler();
            } else if (sdk >= 23) {
                callback = new MarshmallowStyler();
            } else {
                if (sdk >= 21) {
                    callback = new LollipopStyler();
                } else {
                    callback = new ProfileInstallerAdapter(5);
                }
                // Only cached below API 23.
                styler = callback;
            }
        }
        Window window = activity.getWindow();

        callback.apply(dimensions1, dimensions2, window, decorView, statusBarLight, navigationBarLight);
    }
}
