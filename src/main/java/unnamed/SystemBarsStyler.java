/*
 * Sets the status and navigation bar colours and their appearance, using a window controller
 * chosen by API level.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class SystemBarsStyler implements EdgeToEdgeStrategy {
    @Override
    public void apply(Dimensions statusBarBase, Dimensions navigationBarBase, Window window, View view, boolean applyLightStatusBar, boolean applyLightNavigationBar) {
        ZbtChannelFactory controller;
        // The getClass calls make a null argument fail at once with NullPointerException.
        statusBarBase.getClass();
        navigationBarBase.getClass();
        window.getClass();
        view.getClass();
        // Light status bars are switched off through HeadUnitUtils3 before the colours are
        // applied.
        HeadUnitUtils3.setLightStatusBars(window, false);
        // For each bar, the light flag picks the height field of its Dimensions as the colour, and
        // otherwise the width field.
        window.setStatusBarColor(applyLightStatusBar ? statusBarBase.height : statusBarBase.width);
        window.setNavigationBarColor(applyLightNavigationBar ? navigationBarBase.height : navigationBarBase.width);
        MultiRoleAdapter multiRoleAdapter = new MultiRoleAdapter(view);
        // Uses the newest controller the device's SDK supports; below API 20 a ZbtChannelFactory
        // is used instead.
        if (Build.VERSION.SDK_INT >= 30) {
            controller = new Api30Controller(window, multiRoleAdapter);
        } else if (Build.VERSION.SDK_INT >= 26) {
            controller = new Api26Controller(window, multiRoleAdapter);
        } else if (Build.VERSION.SDK_INT >= 23) {
            controller = new Api23Controller(window, multiRoleAdapter);
        } else if (Build.VERSION.SDK_INT >= 20) {
            controller = new SystemUiController(window, multiRoleAdapter);
        } else {
            controller = new ZbtChannelFactory(25);
        }
        // setMuted receives the negated status bar flag and setActive the negated navigation bar
        // flag.
        controller.setMuted(!applyLightStatusBar);
        controller.setActive(!applyLightNavigationBar);
    }
}
