package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.evtavan.openheadunit.aap.AapService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Day/night changes during a session reach the stand-in phone (night sensor) and the app (ACTION_NIGHT_MODE_CHANGED). */
@RunWith(RobolectricTestRunner.class)
public class NightModeSessionTest extends PhoneSessionFixture {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The isNight extra of each ACTION_NIGHT_MODE_CHANGED the app's screens would hear. */
    private final List<Boolean> told = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent.getBooleanExtra("isNight", false));
            }
        }, new IntentFilter("com.evtavan.openheadunit.ACTION_NIGHT_MODE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The service runs wireless mode; the phone dials, opens its channels and starts its video. The
     * app is told the mode at link-up and again once the phone projects, when the service asks for
     * it to be resent to the phone's now open sensor channel.
     */
    private AapService projecting() throws Exception {
        AapService service = dialWireless();
        await(() -> service.getSession().state.getValue() instanceof Connected && this.told.size() == 2);
        return service;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean phoneIsTold(boolean night) {
        return this.phone.lastSensorBatch != null && this.phone.lastSensorBatch.getNightModeCount() == 1
                && this.phone.lastSensorBatch.getNightMode(0).getIsNightMode() == night;
    }

    @Test
    public void unitTurningNightReachesThePhoneAndTheApp() throws Exception {
        projecting();
        // At projection start the phone and the app were told the unit's day mode.
        assertEquals(List.of(false, false), this.told);
        await(() -> phoneIsTold(false));

        // The unit goes to its night mode; the next time tick notices it.
        RuntimeEnvironment.setQualifiers("+night");
        this.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(() -> phoneIsTold(true));
        assertEquals(List.of(false, false, true), this.told);

        // A tick without a change tells nobody again.
        this.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(3, this.told.size());

        // Once the phone has left, the ticks are no longer followed.
        this.phone.byeBye();
        await(() -> this.controller.get().getSession().state.getValue() instanceof Disconnected);
        RuntimeEnvironment.setQualifiers("+notnight");
        this.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(3, this.told.size());
    }

    /** Automation's SET_NIGHT_MODE stores the choice and asks the service, which tells the phone at once. */
    @Test
    public void setNightModeCommandOverridesTheUnitAndReachesThePhone() throws Exception {
        projecting();
        RuntimeEnvironment.setQualifiers("+night");
        this.context.sendOrderedBroadcast(new Intent("com.example.openheadunit.ACTION_SET_NIGHT_MODE")
                .setPackage(this.context.getPackageName()).putExtra("state", "DAY"), null);
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> "com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull("the service was asked", request);
        this.phone.lastSensorBatch = null;
        this.controller.withIntent(request).startCommand(0, 2);
        await(() -> phoneIsTold(false));
        assertEquals(List.of(false, false, false), this.told);
        assertEquals(NightMode.DAY, ServiceContainer.from(this.context).settings.getNightMode());

        // With no session the app's screens are still told when the service is asked.
        this.phone.byeBye();
        await(() -> this.controller.get().getSession().state.getValue() instanceof Disconnected);
        this.context.sendBroadcast(new Intent("com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE")
                .setPackage(this.context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false, false, false, false), this.told);
    }
}
