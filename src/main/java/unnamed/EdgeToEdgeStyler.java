/*
 * Styles a window edge to edge by making both system bars transparent, switching contrast
 * enforcement off for the status bar and on for the navigation bar, and then setting light bar
 * appearance through an insets controller picked for the running SDK level.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class EdgeToEdgeStyler implements EdgeToEdgeStrategy {
    @Override
    public void apply(
            Dimensions darkScrim,
            Dimensions lightScrim,
            Window window,
            View userParams,
            boolean forceStatusBarForeground,
            boolean systemBarBehavior) {
        // The getClass calls throw NullPointerException at once if any argument is null.
        darkScrim.getClass();
        lightScrim.getClass();
        window.getClass();
        userParams.getClass();
        HeadUnitUtils3.setLightStatusBars(window, false);
        // Colour 0 is fully transparent in ARGB, so content shows through both bars.
        int systemBarScrim = 0;
        window.setStatusBarColor(systemBarScrim);
        window.setNavigationBarColor(systemBarScrim);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);

        ConnectionFlow insetsControllerCompat = new ConnectionFlow(userParams);
        int contentView = Build.VERSION.SDK_INT;
        // The newest controller variant the SDK supports is chosen; below level 20 a plain
        // SavedStateOwnerKey is used instead.
        SavedStateOwnerKey insetsController = contentView >= 30
                ? new InsetsControllerApi30(window, insetsControllerCompat)
                : contentView >= 26
                        ? new InsetsControllerApi26(window, insetsControllerCompat)
                        : contentView >= 23
                                ? new InsetsControllerApi23(window, insetsControllerCompat)
                                : contentView >= 20
                                        ? new InsetsControllerApi20(window, insetsControllerCompat)
                                        : new SavedStateOwnerKey(25);
        // The flags are inverted: passing true turns the light appearance off.
        insetsController.setAppearanceLightStatusBars(!forceStatusBarForeground);
        insetsController.setAppearanceLightNavigationBars(!systemBarBehavior);
    }
}
