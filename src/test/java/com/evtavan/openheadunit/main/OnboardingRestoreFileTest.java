package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;

/**
 * B4: a backup file restored during onboarding goes through the activity's ViewModel (looked up by the first
 * commit's store, factory and extras providers) and ImportSettingsFromFileTask; it is applied and home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingRestoreFileTest {
    @Test
    public void aBackupFileIsAppliedAndHomeOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = new AppSettings(app).preferences();
        java.io.File backup = new java.io.File(app.getCacheDir(), "restore.json");
        unnamed.SettingsBackup.writeBackup(backup,
                "{\"settings\":{\"dpi\":200,\"vehicle-name\":\"Polo\"},\"types\":{\"dpi\":\"int\",\"vehicle-name\":\"string\"}}");
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.getRestoreModel().restore(activity, null, backup);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(200, prefs.getInt("dpi", 0));
        assertEquals("Polo", prefs.getString("vehicle-name", null));
        assertFalse(OnboardingActivity.isNeeded(app));
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
