/*
 * From the app's start: with the floating button on and overlay permission held, the floating
 * button service starts when the app goes to the background and stops when it comes back (App's
 * lifecycle tracking through FloatingButtonManager).
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {

    @Test
    public void buttonFollowsTheAppToTheBackgroundAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putBoolean("enable-floating-button", true).apply();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowApplication shadow = Shadows.shadowOf(app);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(startedFloatingButton(shadow));

        controller.start().resume();
        ShadowLooper.idleMainLooper();
        Intent stopped = shadow.getNextStoppedService();
        assertTrue(stopped != null && stopped.getComponent().getClassName().equals(FloatingButtonService.class.getName()));
        // Home left started would go on following the process-wide connection stage in later tests.
        controller.pause().stop().destroy();
    }

    private static boolean startedFloatingButton(ShadowApplication shadow) {
        for (Intent started = shadow.getNextStartedService(); started != null; started = shadow.getNextStartedService()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(FloatingButtonService.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
