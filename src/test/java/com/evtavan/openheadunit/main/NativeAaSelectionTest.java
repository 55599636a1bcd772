package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.welt.openheadunit.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.zbt.StandInZbtModule;
import unnamed.AppSettings;
import unnamed.ProfileInstallUtils;
import unnamed.ZbtGreeting;

/** Picking native wireless Android Auto in settings checks the unit and shows the matching dialog. */
@RunWith(RobolectricTestRunner.class)
public class NativeAaSelectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetDetection() {
        ProfileInstallUtils.lazyHolder.secondary = null;
    }

    /** Opens settings, picks native Android Auto on the connection mode row and returns the dialog's message. */
    private String pickNative() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
        SettingsScreensTest.row(activity, context.getString(R.string.setting_connection_mode)).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 3, 3);
        Dialog shown = choice;
        for (int i = 0; i < 1000 && shown == choice; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            shown = ShadowDialog.getLatestDialog();
        }
        assertEquals("NATIVE", new AppSettings(context).preferences().getString("wifi-connection-mode", null));
        return ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutModuleTheCompatibilityDialogShows() throws Exception {
        try (java.net.ServerSocket unused = new java.net.ServerSocket(0)) {
            ZbtGreeting.setPort(unused.getLocalPort());
        }
        assertEquals(context.getString(R.string.native_aa_compat_message), pickNative());
    }

    @Test
    public void anAnsweringModuleShowsTheExternalModuleDialog() throws Exception {
        try (StandInZbtModule module = new StandInZbtModule("ZBT-Test")) {
            ZbtGreeting.setPort(module.port);
            String message = pickNative();
            assertEquals(context.getString(R.string.native_aa_external_bt_reachable, "module port 127.0.0.1:" + module.port + " answers"), message);
        }
    }
}
