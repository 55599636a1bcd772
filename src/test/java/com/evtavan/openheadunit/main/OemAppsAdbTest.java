package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.welt.openheadunit.R;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.adb.AdbStandInServer;
import unnamed.AdbShell;
import unnamed.AppSettings;
import unnamed.CacheEntry;

/**
 * The OEM apps dialog's ADB route: su refuses, the unit's adbd is the stand-in on loopback (its
 * shell runs /bin/sh on this machine, with the pm/am stand-ins of stubs/bin), and a daemon named
 * zlink may run here.
 */
@RunWith(RobolectricTestRunner.class)
public class OemAppsAdbTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File device = new File(System.getenv("STANDIN_DEVICE_DIR"));
    private AdbStandInServer adbd;
    private Process daemon;

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stop() throws Exception {
        if (daemon != null) daemon.destroyForcibly();
        if (adbd != null) adbd.close();
        AdbShell.port = 5555;
    }

    private TextView openRow(SettingsActivity activity) throws InterruptedException {
        SettingsScreensTest.row(activity, context.getString(R.string.oem_apps_title)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.oemAppList);
        TextView mode = dialog.findViewById(R.id.oemAppMode);
        await(() -> dialog.findViewById(R.id.progressLoading).getVisibility() == View.GONE && list.getChildCount() == 1
                && context.getString(R.string.oem_apps_mode, "ADB").equals(mode.getText().toString()));
        return (TextView) list.getChildAt(0);
    }

    private String row(int state) {
        return context.getString(R.string.oem_app_row, "ZLink", context.getString(state));
    }

    @Test
    public void disablingAnOemAppThroughAdbKillsItsDaemonAndListsItDisabled() throws Exception {
        File state = OemAppsRootTest.installZlink(context, device);
        new File(device, "stopped/com.zjinnova.zlink").delete();
        // su refuses, and a root shell an earlier test left open is closed, so root is not held.
        new File(device, "su-granted").delete();
        CacheEntry shell = CacheEntry.find();
        if (shell != null) {
            shell.process.destroy();
            shell.process.waitFor();
        }
        try {
            CacheEntry.open();
        } catch (IOException refused) {
        }
        adbd = new AdbStandInServer();
        AdbShell.port = adbd.port();
        new AppSettings(context).preferences().edit().putBoolean("settings-show-advanced", true).commit();
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.settingsFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        // No daemon runs: the pgrep scan in the unit's shell must not find its own shell.
        TextView first = openRow(activity);
        assertEquals(row(R.string.oem_app_enabled), first.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The daemon runs: the list says so.
        File bin = Files.createTempDirectory("oem-daemon").toFile();
        File exe = new File(bin, "zlink");
        Files.copy(new File("/bin/sleep").toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(exe.setExecutable(true));
        daemon = new ProcessBuilder(exe.getPath(), "600").start();
        TextView running = openRow(activity);
        assertEquals(row(R.string.oem_app_running), running.getText().toString());

        // Tap: the daemon is killed, pm disables the app, am stops it, and the list is read again.
        running.performClick();
        for (int i = 0; i < 3000 && !state.exists(); i++) Thread.sleep(10);
        assertEquals("disabled-user\n", new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8));
        // What the unit's package manager then reports, as pm left it.
        context.getPackageManager().setApplicationEnabledSetting("com.zjinnova.zlink", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        await(() -> context.getString(R.string.oem_app_action_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> row(R.string.oem_app_disabled).equals(((TextView) ((LinearLayout) dialog.findViewById(R.id.oemAppList)).getChildAt(0)).getText().toString()));
        assertTrue(daemon.waitFor(5, TimeUnit.SECONDS));
        assertTrue(new File(device, "stopped/com.zjinnova.zlink").exists());
        assertTrue(adbd.commands.stream().anyMatch(c -> c.contains("pm disable-user --user 0 com.zjinnova.zlink")));
    }
}
