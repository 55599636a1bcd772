/*
 * The Shizuku setup's first check: it goes on only while adbd keeps no temporary TCP port (one set
 * for this boot and not persisted), which AdbShell reads from adbd's properties.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ShizukuSetupTaskTest {

    @Test
    public void waitsUntilTheTemporaryAdbPortIsRestored() {
        ShizukuSetupTask check = new ShizukuSetupTask(RuntimeEnvironment.getApplication(), null, 0);
        assertEquals(Unit.INSTANCE, check.invokeSuspend(Unit.INSTANCE));

        ShadowSystemProperties.override("service.adb.tcp.port", "5555");
        assertThrows(IllegalStateException.class, () -> check.invokeSuspend(Unit.INSTANCE));

        ShadowSystemProperties.override("persist.adb.tcp.port", "5555");
        assertEquals(Unit.INSTANCE, check.invokeSuspend(Unit.INSTANCE));
    }
}
