/*
 * Settings > Wi-Fi scan on a FYT unit where Shizuku is installed but stopped. The user turns
 * the switch on and taps the status line: the FYT setup authorises the app's ADB key with adbd (the
 * stand-in) and runs Shizuku's starter there, after which Shizuku (the stand-in server) hands the app
 * its binder, and the status line asks for the permission at once. The user allows the app in
 * Shizuku, and a phone projects over Wi-Fi: the service's session handler makes the session the
 * owner of the scan pause, and the scan control user service, bound through Shizuku, pauses
 * background scans by writing the global setting wifi_scan_always_enabled (read back from the
 * unit's settings store), and puts it back when the phone leaves. The status line tells each step.
 */
package com.evtavan.openheadunit.connection.wifi.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.SettingsActivity;
import com.welt.openheadunit.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import rikka.shizuku.Shizuku;
import standin.aaphone.StandInAaPhone;
import standin.adb.AdbStandInServer;
import standin.shizuku.StandInShizuku;
import unnamed.AdbShell;
import unnamed.OutputKind;
import unnamed.WifiScanManager;

@RunWith(RobolectricTestRunner.class)
public class WifiScanControlTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File scanSetting = new File(System.getenv("STANDIN_SETTINGS_DIR"), "global/wifi_scan_always_enabled");

    private String unitSetting() throws Exception {
        return new String(Files.readAllBytes(scanSetting.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Runs the main looper until the condition holds; the scan control hops to IO threads and back. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static WifiScanSettingsFragment screen(SettingsActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (WifiScanSettingsFragment) shown;
    }

    @Test
    public void pausesScansDuringProjectionAndRestoresThemAfter() throws Exception {
        // The unit: a FYT one, booted 3 times, background scanning on, adbd on a TCP port, and
        // Shizuku installed with its starter but not running.
        Settings.Global.putInt(context.getContentResolver(), "boot_count", 3);
        scanSetting.getParentFile().mkdirs();
        Files.write(scanSetting.toPath(), "1\n".getBytes(StandardCharsets.UTF_8));
        install("com.syu.ms", null);
        File libs = Files.createTempDirectory("shizuku-libs").toFile();
        File starter = new File(libs, "libshizuku.so");
        Files.write(starter.toPath(), "#!/bin/sh\necho 'info: shizuku_starter exit with 0'\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(starter.setExecutable(true));
        install("moe.shizuku.privileged.api", libs.getPath());
        AdbStandInServer adbd = new AdbStandInServer();
        AdbShell.port = adbd.port();
        StandInShizuku shizuku = new StandInShizuku();

        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.wifiScanSettingsFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        WifiScanSettingsFragment fragment = screen(activity);
        await(() -> WifiScanManager.initialized);
        assertEquals(context.getString(R.string.wifi_scan_off), fragment.summary.getText().toString());

        fragment.toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(WifiScanManager.isScanEnabledInPrefs());
        assertEquals(context.getString(R.string.wifi_scan_summary_start), fragment.summary.getText().toString());

        fragment.summary.performClick();
        AlertDialog fytSetup = (AlertDialog) ShadowDialog.getLatestDialog();
        fytSetup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.wifi_scan_fyt_authorize), fragment.progress.getText().toString());
        // Shizuku's starter, run in the unit's shell, starts the server, which sends its binder.
        await(() -> {
            if (!Shizuku.pingBinder() && adbd.commands.contains(AdbShell.quote(starter.getPath()))) {
                shizuku.send(context);
                // The status line follows Shizuku's arrival at once, before the setup's end renders it.
                assertEquals(context.getString(R.string.wifi_scan_summary_permission), fragment.summary.getText().toString());
            }
            return !fragment.authorizing;
        });
        assertEquals(1, adbd.trustedKeys.size());
        assertEquals(context.getString(R.string.wifi_scan_summary_permission), fragment.summary.getText().toString());

        fragment.summary.performClick();
        await(() -> shizuku.granted && WifiScanManager.isShizukuReady());
        ShadowLooper.idleMainLooper();
        assertEquals(OutputKind.READY, WifiScanManager.state.getValue());

        // A phone projects over Wi-Fi: the service's session handler (SessionFlowCollector kind 2)
        // makes the session the owner of the scan pause.
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        await(() -> service.get().wirelessManager().isRunning());
        StandInAaPhone phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        phone.handshake();
        phone.discoverAndOpen();
        await(() -> WifiScanManager.state.getValue() == OutputKind.ACTIVE);
        assertEquals(service.get(), WifiScanManager.owner);
        assertEquals("0", unitSetting());
        assertEquals(context.getString(R.string.wifi_scan_status_enabled), fragment.summary.getText().toString());

        phone.byeBye();
        await(() -> WifiScanManager.state.getValue() == OutputKind.READY && !WifiScanManager.journal.isRecoveryPending());
        assertEquals("1", unitSetting());
        phone.close();
        service.destroy();
        adbd.close();
    }

    private void install(String packageName, String nativeLibraryDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nativeLibraryDir = nativeLibraryDir;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }
}
