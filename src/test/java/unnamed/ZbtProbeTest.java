package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.zbt.StandInZbtModule;

/** F9: the external Bluetooth module probe greets the module and reports what answered. */
@RunWith(RobolectricTestRunner.class)
public class ZbtProbeTest {

    @Test
    public void probeReportsTheModuleThatAnswersAndRecordsIt() throws Exception {
        try (StandInZbtModule module = new StandInZbtModule("ZBT-Test")) {
            String report = ZbtProbe.Companion.run(true, r -> kotlin.Unit.INSTANCE, () -> true);
            assertTrue(report, report.contains("\"ZBT-Test\""));
            assertTrue(report, report.contains("reconnect"));
            assertTrue(CarrierStatus.INSTANCE.getZbtProbe().getConfirmed());
            assertTrue(module.received.contains(0x0101) && module.received.contains(0x0103));
        }
    }

    @Test
    public void probeWithoutModuleRecordsARefusal() {
        String report = ZbtProbe.Companion.run(false, r -> kotlin.Unit.INSTANCE, () -> true);
        assertTrue(report, report.startsWith("No Bluetooth module answers"));
        assertFalse(CarrierStatus.INSTANCE.getZbtProbe().getConfirmed());
        assertTrue(CarrierStatus.INSTANCE.getZbtProbe().getRefused());
    }
}
