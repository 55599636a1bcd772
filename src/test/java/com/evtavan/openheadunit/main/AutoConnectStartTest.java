/*
 * With auto-connect to the last session on, starting the app reconnects over the last
 * session's transport (the service is asked to start wireless) and shows the attempt's overlay,
 * which the session's ready state ends.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import unnamed.ReadyState;
import unnamed.ServiceContainer;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectStartTest {
    /** The connect stage this test's session or stage change leaves is put back after it. */
    private final Runnable connectState = StartApp.connectStateKeeper();

    @After
    public void putConnectStateBack() {
        connectState.run();
    }

    @Test
    public void startReconnectsTheLastSessionUnderTheOverlay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit()
                .putBoolean("auto-connect-last-session", true)
                .putString("connection-type", "wifi")
                .apply();
        Activity activity = StartApp.launch(context);
        StartApp.settle();

        ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        boolean wireless = false;
        for (Intent started = shadow.getNextStartedService(); started != null; started = shadow.getNextStartedService()) {
            wireless |= HomeFragment.ACTION_CONNECT_WIFI.equals(started.getAction());
        }
        assertTrue(wireless);
        assertTrue(MainActivity.autoConnectInProgress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_connect_overlay).getVisibility());

        // The phone answers and the handshake completes: the attempt ends and hands over.
        ServiceContainer.from(context).session.state.setValue(ReadyState.INSTANCE);
        StartApp.settle();
        assertFalse(MainActivity.autoConnectInProgress);
    }
}
