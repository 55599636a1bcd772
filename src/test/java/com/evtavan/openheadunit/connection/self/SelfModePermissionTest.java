/*
 * Self mode, the part that runs: the permission step. PermissionTrampolineActivity (manifest)
 * opens Android Auto's permission screen for request 1001 and hands its PermissionCallback whether
 * the user stayed long enough to grant. Android Auto is not installed here, so its answer is
 * Robolectric's activity result; with activity checks on, the screen cannot open at all. Self
 * mode's start (SelfMode) sets the callback and starts this activity; SelfModeSessionTest goes on from there.
 */
package com.evtavan.openheadunit.connection.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.PermissionCallback;

@RunWith(RobolectricTestRunner.class)
public class SelfModePermissionTest {
    private final List<Boolean> answers = new ArrayList<>();

    @After
    public void dropCallback() {
        PermissionTrampolineActivity.pendingCallback = null;
    }

    private ActivityController<PermissionTrampolineActivity> openTrampoline() {
        PermissionTrampolineActivity.pendingCallback = new PermissionCallback(
                (Function1<Boolean, Unit>) granted -> {
                    answers.add(granted);
                    return Unit.INSTANCE;
                }, 0);
        return Robolectric.buildActivity(PermissionTrampolineActivity.class).setup();
    }

    /** Android Auto's screen answers request 1001: a stay of 1 s or more grants, a quicker return does not. */
    @Test
    public void permissionScreenAnswerReachesCallbackOnce() {
        for (long stayMs : new long[]{1500L, 300L}) {
            ActivityController<PermissionTrampolineActivity> trampoline = openTrampoline();
            ShadowActivity shadow = shadowOf(trampoline.get());
            ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
            assertEquals("com.google.android.projection.gearhead.companion.RequestManifestPermissionsActivity",
                    opened.intent.getComponent().getClassName());
            assertEquals(1001, opened.requestCode);
            ShadowSystemClock.advanceBy(Duration.ofMillis(stayMs));
            shadow.receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
            assertTrue(trampoline.get().isFinishing());
            assertNull(PermissionTrampolineActivity.pendingCallback);
            trampoline.destroy();
        }
        assertEquals(Arrays.asList(true, false), answers);
    }

    /** Recreated (a rotation) while Android Auto's screen is open: no second screen, and the quick answer still reaches the callback. */
    @Test
    public void recreatedTrampolineKeepsTheOpenRequest() {
        ActivityController<PermissionTrampolineActivity> trampoline = openTrampoline();
        ShadowActivity.IntentForResult opened = shadowOf(trampoline.get()).getNextStartedActivityForResult();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300L));
        trampoline.recreate();
        assertNull(shadowOf(trampoline.get()).getNextStartedActivityForResult());
        shadowOf(trampoline.get()).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList(false), answers);
    }

    /** With no Android Auto to open, the callback hears "not granted" at once and the trampoline closes. */
    @Test
    public void missingAndroidAutoAnswersNotGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<PermissionTrampolineActivity> trampoline = openTrampoline();
        assertEquals(Collections.singletonList(false), answers);
        assertTrue(trampoline.get().isFinishing());
    }
}
