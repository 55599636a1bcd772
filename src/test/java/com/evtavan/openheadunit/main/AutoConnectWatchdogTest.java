package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.welt.openheadunit.R;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppSettings;

/** The auto-connect watchdog (a suspend wait on the activity's main-thread scope) runs to its deadline, or is cancelled with the screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectWatchdogTest {
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        new AppSettings(context).preferences().edit().putBoolean(OnboardingActivity.COMPLETE_KEY, true).commit();
        this.controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity activity = this.controller.get();
        activity.beginAutoConnect("auto-connect last session", MainActivity.ConnectionUiMode.OVERLAY);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_connect_overlay).getVisibility());
        return activity;
    }

    @After
    public void tearDown() {
        MainActivity.autoConnectInProgress = false;
        // Home left started would go on following the process-wide connection stage in later tests.
        if (!this.controller.get().isDestroyed()) this.controller.pause().stop().destroy();
    }

    @Test
    public void watchdogEndsTheAttemptAtItsDeadline() {
        MainActivity activity = start();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue("still waiting before the deadline", MainActivity.autoConnectInProgress);
        ShadowLooper.idleMainLooper(AutoConnectAttemptPolicy.OVERLAY_WATCHDOG_MS, TimeUnit.MILLISECONDS);
        assertFalse(MainActivity.autoConnectInProgress);
        assertEquals(View.GONE, activity.findViewById(R.id.auto_connect_overlay).getVisibility());
    }

    @Test
    public void closingTheScreenCancelsTheWaitMidway() {
        start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        this.controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(AutoConnectAttemptPolicy.OVERLAY_WATCHDOG_MS, TimeUnit.MILLISECONDS);
        assertTrue("a cancelled watchdog no longer ends the attempt", MainActivity.autoConnectInProgress);
    }
}
