package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.welt.openheadunit.R;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppSettings;
import unnamed.CacheEntry;

/** The OEM apps dialog's root route: the su stand-in (stubs/bin/su) grants or refuses root. */
@RunWith(RobolectricTestRunner.class)
public class OemAppsRootTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File device = new File(System.getenv("STANDIN_DEVICE_DIR"));
    private final File granted = new File(device, "su-granted");

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Root is taken back and the shell ends, so the app no longer holds it as granted. */
    @After
    public void revokeRoot() {
        granted.delete();
        CacheEntry shell = CacheEntry.find();
        if (shell != null) {
            shell.process.destroy();
            try {
                // The shell must be gone before the next test asks for one, or root still looks granted.
                shell.process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            CacheEntry.open();
        } catch (IOException refused) {
        }
    }

    /** Installs ZLink, enabled, and clears the state that the pm stand-in keeps for it; returns that state file. */
    static File installZlink(Context context, File device) {
        PackageInfo zlink = new PackageInfo();
        zlink.packageName = "com.zjinnova.zlink";
        zlink.applicationInfo = new ApplicationInfo();
        zlink.applicationInfo.packageName = zlink.packageName;
        zlink.applicationInfo.enabled = true;
        Shadows.shadowOf(context.getPackageManager()).installPackage(zlink);
        File state = new File(device, "packages/com.zjinnova.zlink");
        device.mkdirs();
        state.delete();
        return state;
    }

    @Test
    public void disablingAnOemAppRunsPmInTheSuShellOnlyOnceRootIsGranted() throws Exception {
        File state = installZlink(context, device);
        granted.delete();
        new AppSettings(context).preferences().edit().putBoolean("settings-show-advanced", true).commit();
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.settingsFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsScreensTest.row(activity, context.getString(R.string.oem_apps_title)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.oemAppList);
        View progress = dialog.findViewById(R.id.progressLoading);
        TextView mode = dialog.findViewById(R.id.oemAppMode);

        // su refuses and the unit's adbd does not answer: nothing runs, and the toast says why.
        await(() -> progress.getVisibility() == View.GONE && list.getChildCount() == 1 && mode.length() > 0);
        assertEquals(context.getString(R.string.oem_apps_mode, "NONE"), mode.getText().toString());
        list.getChildAt(0).performClick();
        await(() -> context.getString(R.string.oem_app_action_failed, "no root and no local ADB").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        await(() -> progress.getVisibility() == View.GONE);
        assertFalse(state.exists());

        // Root granted: pm disables the app in the su shell, am stops it, and the list is read again.
        Files.createFile(granted.toPath());
        list.getChildAt(0).performClick();
        await(() -> context.getString(R.string.oem_app_action_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        await(() -> progress.getVisibility() == View.GONE && context.getString(R.string.oem_apps_mode, "ROOT").equals(mode.getText().toString()));
        assertEquals("disabled-user\n", new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(device, "stopped/com.zjinnova.zlink").exists());
        assertEquals(Boolean.TRUE, CacheEntry.getValue());
    }
}
