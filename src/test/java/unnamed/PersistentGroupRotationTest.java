package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A Native AA group recreate removes the group, then runs one PersistentGroupRotation step for
 * its session: below API 29, with save on, it purges the saved profile and creates the group again.
 * The join watchdog asks for it when no phone joined the native join's group within a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentGroupRotationTest {

    @Test
    public void recreatePurgesForItsOwnSessionOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ServiceContainer.from(context).settings.preferences();
        prefs.edit().putString("wifi-connection-mode", "HELPER").putBoolean("persist-aa-save", true)
                .putBoolean("wifi-direct-rotation-pending", true).commit();
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create();
        WifiDirectManager manager = service.get().wifiDirectManager;
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.groupCreateCount);

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // A newer session starts before the removal answers: that recreate's rotation is stale
            // and does nothing; only the new session's own create runs.
            manager.rebuildGroup("no phone joined within 60s", false);
            manager.createNetwork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(prefs.getBoolean("wifi-direct-rotation-pending", false));
            assertEquals(2, manager.groupCreateCount);

            // The new session's own recreate purges (the hidden request is not served here, so the
            // purge ends as unavailable or timed out) and then creates the group again.
            manager.rebuildGroup("no phone joined within 60s", false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(prefs.getBoolean("wifi-direct-rotation-pending", true));
            assertEquals(3, manager.groupCreateCount);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        service.destroy();
    }

    /** The Native AA join's group that no phone has joined within 60 s is rebuilt (WifiWatchdogTask). */
    @Test
    public void nativeJoinGroupNoPhoneJoinsIsRebuiltAfterAMinute() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        WifiDirectManager manager = service.get().wifiDirectManager;
        // The group goes to the native join.
        manager.callback.onDispatch("DIRECT-xy-OpenHU", "passphrase1", "192.168.49.1", "02:11:22:33:44:55", IdentityStability.UNPROVEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, manager.recoveryAttempts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, manager.recoveryAttempts);
        service.destroy();
    }
}
