package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** A device switch asked of the service shows the driver selector, or pokes the phone it names. */
@RunWith(RobolectricTestRunner.class)
public class SwitchDeviceTest {
    @Test
    public void switchShowsTheSelectorOrPokesTheNamedPhone() {
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class, new Intent()).create();
        AapService service = controller.get();
        controller.withIntent(new Intent("com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent selector = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), selector.getComponent().getClassName());
        assertTrue(selector.getBooleanExtra("show_driver_selector", false));

        controller.withIntent(new Intent("com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE")
                .putExtra("extra_mac", "AA:BB:CC:DD:EE:FF")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent poke = shadowOf(service).getNextStartedService();
        while (poke != null && !"com.example.openheadunit.ACTION_NATIVE_AA_POKE".equals(poke.getAction())) {
            poke = shadowOf(service).getNextStartedService();
        }
        assertEquals("AA:BB:CC:DD:EE:FF", poke.getStringExtra("extra_mac"));
        assertTrue(poke.getBooleanExtra("extra_explicit_pick", false));
        controller.destroy();
    }
}
