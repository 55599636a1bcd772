package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.welt.openheadunit.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.zbt.StandInZbtModule;
import unnamed.CarrierStatus;
import unnamed.ZbtGreeting;
import unnamed.ZbtProbe;

/**
 * The settings row probes the external Bluetooth module over the first commit's framing
 * (ZbtByteChannel, ZbtMessageHandler) and shows what answered: its name and the phone's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ZbtProbeTest {

    @Test
    public void settingsRowShowsTheModuleThatAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInZbtModule module = new StandInZbtModule("ZBT-Test")) {
            ZbtGreeting.setPort(module.port);
            SettingsFragment.setZbtProbeResult(null);
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)
                    .putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.settingsFragment)).setup().get();
            String title = context.getString(R.string.zbt_probe_title);
            SettingsScreensTest.row(activity, title).performClick();
            String shown = "";
            for (int i = 0; i < 200 && !shown.startsWith("Bluetooth module"); i++) {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                shown = ((TextView) SettingsScreensTest.row(activity, title).findViewById(R.id.setting_value)).getText().toString();
                Thread.sleep(20);
            }
            assertTrue(shown, shown.contains("\"ZBT-Test\"") && shown.contains("reports the phone connected"));
            assertTrue(CarrierStatus.INSTANCE.getZbtProbe().getConfirmed());
            assertTrue(module.received.contains(0x0101) && module.received.contains(0x0103));
        }
    }

    @Test
    public void probeWithoutModuleRecordsARefusal() throws Exception {
        try (java.net.ServerSocket unused = new java.net.ServerSocket(0)) {
            ZbtGreeting.setPort(unused.getLocalPort());
        }
        String report = ZbtProbe.Companion.run(false, r -> kotlin.Unit.INSTANCE, () -> true);
        assertTrue(report, report.startsWith("No Bluetooth module answers"));
        assertFalse(CarrierStatus.INSTANCE.getZbtProbe().getConfirmed());
        assertTrue(CarrierStatus.INSTANCE.getZbtProbe().getRefused());
    }
}
