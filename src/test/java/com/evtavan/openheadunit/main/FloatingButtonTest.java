/*
 * The floating "back to app" button runs only while the setting is on, overlay permission is
 * held and the app is in the background; its overlay takes its alpha from the opacity setting and
 * goes away with the service.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import unnamed.ServiceContainer;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void removeOverlay() {
        FloatingButtonService.Companion.removeOverlayDirect(app);
    }

    @Test
    public void startsInBackgroundAndStopsInForeground() {
        ServiceContainer.from(app).settings.getPreferences().edit().putBoolean("enable-floating-button", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowApplication shadowApp = shadowOf(app);

        FloatingButtonManager.INSTANCE.onAppForegroundChanged(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowApp.getNextStartedService();
        assertNotNull(started);
        assertEquals(FloatingButtonService.class.getName(), started.getComponent().getClassName());

        FloatingButtonManager.INSTANCE.onAppForegroundChanged(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowApp.getNextStoppedService();
        assertEquals(FloatingButtonService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void overlayFollowsTheOpacitySetting() {
        ServiceContainer.from(app).settings.getPreferences().edit().putInt("floating-button-opacity-percent", 40).commit();
        ServiceController<FloatingButtonService> service = Robolectric.buildService(FloatingButtonService.class).create().startCommand(0, 1);
        View overlay = FloatingButtonService.Companion.getOverlay();
        assertNotNull(overlay);
        assertEquals(0.4f, overlay.getAlpha(), 0.001f);
        assertTrue(FloatingButtonOpacityPolicy.INSTANCE.isTouchable(overlay.getAlpha()));
        service.destroy();
        assertNull(FloatingButtonService.Companion.getOverlay());
    }
}
