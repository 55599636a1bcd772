package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    @Test
    public void wizardStoresChoicesAndCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SharedPreferences prefs = new AppSettings(app).preferences();
        assertTrue(OnboardingActivity.isNeeded(app));
        // The launcher opens the wizard on the first run.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Intent first = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        launcher.pause().stop().destroy();
        assertEquals(OnboardingActivity.class.getName(), first.getComponent().getClassName());
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, first).setup().get();

        activity.findViewById(R.id.onb_next).performClick();
        LinearLayout list = activity.findViewById(R.id.onb_permissions_list);
        View micRow = list.getChildAt(0);
        assertEquals(View.VISIBLE, micRow.findViewById(R.id.perm_status_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.perm_status_button).getVisibility());

        activity.findViewById(R.id.onb_next).performClick();
        MaterialButtonToggleGroup resolution = activity.findViewById(R.id.onb_resolution);
        resolution.check(resolution.getChildAt(2).getId());
        assertEquals(2, prefs.getInt("resolution", 0));

        activity.findViewById(R.id.onb_next).performClick();
        activity.findViewById(R.id.onb_next).performClick();
        ((EditText) activity.findViewById(R.id.onb_vehicle_name)).setText("Golf");
        activity.findViewById(R.id.onb_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Golf", prefs.getString(OnboardingActivity.VEHICLE_KEY, null));
        assertFalse(OnboardingActivity.isNeeded(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void audioCheckPlaysTheToneAndStoresTheStreamThatWasHeard() throws Exception {
        SharedPreferences prefs = new AppSettings(RuntimeEnvironment.getApplication()).preferences();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.onb_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onb_audio_scroll).getVisibility());
        ShadowLooper.idleMainLooper();
        // At 1024x600 the step has the screen's height, so it picks the two-column (LARGE) tier.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.onb_audio_main)).getOrientation());
        activity.findViewById(R.id.onb_audio_play_circle).performClick();
        // The tone plays through AudioTrack on an IO thread; the question follows on the main thread.
        View ask = activity.findViewById(R.id.onb_audio_ask);
        for (int i = 0; i < 500 && ask.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, ask.getVisibility());
        activity.findViewById(R.id.onb_audio_answer_silent).performClick();
        ShadowLooper.idleMainLooper();
        // The stream cards' Test buttons show their word whole.
        assertEquals(1, ((TextView) activity.findViewById(R.id.onb_audio_stream_music_play)).getLayout().getLineCount());
        activity.findViewById(R.id.onb_audio_stream_alarm_use).performClick();
        assertEquals(android.media.AudioManager.STREAM_ALARM, prefs.getInt("media-audio-stream", -1));
        assertEquals(android.media.AudioManager.STREAM_ALARM, prefs.getInt("system-audio-stream", -1));
        assertFalse(prefs.getBoolean("separate-audio-streams", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onb_audio_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onb_audio_focus_context).getVisibility());
    }

    @Test
    public void restoringABackupAppliesItAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = new AppSettings(app).preferences();
        java.io.File backup = new java.io.File(app.getCacheDir(), "backup.json");
        unnamed.SettingsBackup.writeBackup(backup,
                "{\"settings\":{\"dpi\":240,\"vehicle-name\":\"Golf\"},\"types\":{\"dpi\":\"int\",\"vehicle-name\":\"string\"}}");
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The restore button opens the document picker; its answer comes back through OnboardingCallback.
        activity.findViewById(R.id.onb_restore).performClick();
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        Shadows.shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(backup)));
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(240, prefs.getInt("dpi", 0));
        assertFalse(OnboardingActivity.isNeeded(app));
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileWithoutSettingsIsRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.io.File bad = new java.io.File(app.getCacheDir(), "bad.json");
        unnamed.SettingsBackup.writeBackup(bad, "{\"version\":1}");
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.getRestoreModel().restore(activity, null, bad);
        for (int i = 0; i < 200 && activity.getRestoreModel().getState().getValue() != OnboardingRestoreViewModel.State.Idle.INSTANCE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(OnboardingActivity.isNeeded(app));
    }
}
