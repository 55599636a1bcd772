/*
 * C19: Settings > Wi-Fi scan with Shizuku running on the unit (the stand-in server). The user turns
 * the switch on, allows the app in Shizuku from the status line, and a projection starts: the scan
 * control user service, bound through Shizuku, pauses background scans by writing the global
 * setting wifi_scan_always_enabled (read back from the unit's settings store), and puts it back
 * when the projection ends. The status line tells each step.
 */
package com.evtavan.openheadunit.connection.wifi.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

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
import org.robolectric.shadows.ShadowLooper;

import standin.shizuku.StandInShizuku;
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
        // The unit: booted 3 times, background scanning on, Shizuku running without the app allowed.
        Settings.Global.putInt(context.getContentResolver(), "boot_count", 3);
        scanSetting.getParentFile().mkdirs();
        Files.write(scanSetting.toPath(), "1\n".getBytes(StandardCharsets.UTF_8));
        StandInShizuku shizuku = new StandInShizuku().send(context);

        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.wifiScanSettingsFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        WifiScanSettingsFragment fragment = screen(activity);
        await(() -> WifiScanManager.initialized);
        assertEquals(context.getString(R.string.wifi_scan_off), fragment.summary.getText().toString());

        fragment.toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(WifiScanManager.isScanEnabledInPrefs());
        assertEquals(context.getString(R.string.wifi_scan_summary_permission), fragment.summary.getText().toString());

        fragment.summary.performClick();
        await(() -> shizuku.granted && WifiScanManager.isShizukuReady());
        ShadowLooper.idleMainLooper();
        assertEquals(OutputKind.READY, WifiScanManager.state.getValue());

        // A projection starts: AapService's session collector makes the session the owner of the
        // scan pause and recomputes the state, as the left-out SessionFlowCollector (kind 2) does.
        Object projection = new Object();
        WifiScanManager.enabled = true;
        WifiScanManager.owner = projection;
        WifiScanManager.updateState();
        await(() -> WifiScanManager.state.getValue() == OutputKind.ACTIVE);
        assertEquals("0", unitSetting());
        assertEquals(context.getString(R.string.wifi_scan_status_enabled), fragment.summary.getText().toString());

        WifiScanManager.releaseOwner(projection);
        await(() -> WifiScanManager.state.getValue() == OutputKind.READY && !WifiScanManager.journal.isRecoveryPending());
        assertEquals("1", unitSetting());
    }
}
