/*
 * About > Check for updates, opened from the app's start, asks the release server (the
 * loopback stand-in that the "update-server-url" setting points at) and offers a newer release's
 * APK download; a release no newer than this build is reported as up to date.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.update.UpdateStandInServer;
import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @After
    public void closeHome() {
        StartApp.closeLaunched();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens About from home's settings button and taps Check for updates; returns the dialog that answers. */
    private AlertDialog checkForUpdates(SettingsActivity[] shown) throws Exception {
        MainActivity home = (MainActivity) StartApp.launch(context);
        home.findViewById(R.id.settings_button).performClick();
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        shown[0] = settings;
        SettingsScreensTest.row(settings, context.getString(R.string.about_title)).performClick();
        ShadowLooper.idleMainLooper();
        SettingsScreensTest.row(settings, context.getString(R.string.about_check_updates)).performClick();
        for (int i = 0; i < 100; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return (AlertDialog) dialog;
            StartApp.settle();
        }
        throw new AssertionError("no answer to the update check");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newerReleaseIsOfferedForDownload() throws Exception {
        try (UpdateStandInServer server = new UpdateStandInServer()) {
            server.addRelease("v4.1.0", "OpenHeadunit_4.1.0.apk", new byte[] {1});
            server.addRelease("v4.3.0", "OpenHeadunit_4.3.0.apk", new byte[] {2});
            new AppSettings(context).preferences().edit().putString("update-server-url", server.url()).commit();
            SettingsActivity[] settings = new SettingsActivity[1];
            AlertDialog dialog = checkForUpdates(settings);
            assertEquals(context.getString(R.string.about_update_available, "4.3.0"), message(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent view = Shadows.shadowOf(settings[0]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(server.url() + "/download/OpenHeadunit_4.3.0.apk", view.getDataString());
        }
    }

    @Test
    public void releaseOfThisVersionIsUpToDate() throws Exception {
        try (UpdateStandInServer server = new UpdateStandInServer()) {
            server.addRelease("v4.2.0-beta2-welt.1", "OpenHeadunit_4.2.0-beta2-welt.1.apk", new byte[] {1});
            new AppSettings(context).preferences().edit().putString("update-server-url", server.url()).commit();
            AlertDialog dialog = checkForUpdates(new SettingsActivity[1]);
            assertEquals(context.getString(R.string.about_up_to_date), message(dialog));
            // No download is offered.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        }
    }
}
