package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtavan.openheadunit.main.SettingsFragment;
import com.evtavan.openheadunit.main.StartZbtProbeKt;
import kotlinx.coroutines.GlobalScope;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.zbt.StandInZbtModule;

/** F9: the settings probe greets the external Bluetooth module and reports what answered. */
@RunWith(RobolectricTestRunner.class)
public class ZbtProbeTest {

    @Test
    public void settingsProbeReportsTheModuleThatAnswers() throws Exception {
        try (StandInZbtModule module = new StandInZbtModule("ZBT-Test")) {
            ZbtGreeting.setPort(module.port);
            SettingsFragment.setZbtProbeResult(null);
            StartZbtProbeKt.startZbtProbe(GlobalScope.INSTANCE, true);
            long end = System.currentTimeMillis() + 10000;
            String report = null;
            while (System.currentTimeMillis() < end) {
                report = SettingsFragment.getZbtProbeResult();
                if (report != null && report.startsWith("Bluetooth module")) break;
                Thread.sleep(20);
            }
            assertTrue(report, report.contains("\"ZBT-Test\"") && report.contains("reconnect"));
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
