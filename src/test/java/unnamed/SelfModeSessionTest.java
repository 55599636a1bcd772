/*
 * Self mode past its permission step: home's self mode button sends ACTION_START_SELF_MODE
 * to the service, the permission trampoline's grant launches the installed Android Auto (a package
 * info here) and the local Android Auto (the stand-in phone) connects back; with nothing
 * connecting, the launch times out into the failure prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.self.PermissionTrampolineActivity;
import com.evtavan.openheadunit.main.MainActivity;
import com.welt.openheadunit.R;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import standin.aaphone.StandInAaPhone;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class SelfModeSessionTest extends PhoneSessionFixture {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Installs Android Auto at the version given, starts self mode and grants on its permission screen: the started Android Auto. */
    private Intent startGranted(String aaVersion) {
        PackageInfo aa = new PackageInfo();
        aa.packageName = "com.google.android.projection.gearhead";
        aa.versionName = aaVersion;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(aa);
        // Home's self mode button asks the service for self mode.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.self_mode_button).performClick();
        Intent selfMode = null;
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            selfMode = "com.example.openheadunit.ACTION_START_SELF_MODE".equals(started.getAction()) ? started : selfMode;
        }
        while (app.getNextStartedActivity() != null) {
        }
        this.controller = Robolectric.buildService(AapService.class, selfMode).create().startCommand(0, 1);
        Intent trampoline = app.getNextStartedActivity();
        assertEquals(PermissionTrampolineActivity.class.getName(), trampoline.getComponent().getClassName());
        ActivityController<PermissionTrampolineActivity> screen = Robolectric.buildActivity(PermissionTrampolineActivity.class, trampoline).setup();
        Intent permissions = app.getNextStartedActivity();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        shadowOf(screen.get()).receiveResult(permissions, Activity.RESULT_OK, new Intent());
        return app.getNextStartedActivity();
    }

    /** Android Auto before 17.4 dials this unit's wireless server on loopback; the projection runs and the timeout lets it be. */
    @Test
    public void launchedAndroidAutoConnectsBackAndProjects() throws Exception {
        Intent aa = startGranted("16.3.6");
        assertEquals("com.google.android.projection.gearhead", aa.getPackage());
        assertEquals(Intent.ACTION_MAIN, aa.getAction());
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        AapService service = this.controller.get();
        assertTrue(service.getSession().isConnected());
        Intent projection = app.getNextStartedActivity();
        assertEquals(com.evtavan.openheadunit.aap.AapProjectionActivity.class.getName(), projection.getComponent().getClassName());
        // The raised screen comes up, so the projection watchdog leaves the session be while the timeout runs out.
        ActivityController<com.evtavan.openheadunit.aap.AapProjectionActivity> screen = Robolectric.buildActivity(com.evtavan.openheadunit.aap.AapProjectionActivity.class, projection).setup();
        ShadowLooper.idleMainLooper(SelfMode.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        assertTrue(service.selfMode.isEnabled());
        assertTrue(service.getSession().isConnected());
        for (Intent started; (started = app.getNextStartedActivity()) != null; ) {
            assertEquals("no failure prompt", com.evtavan.openheadunit.aap.AapProjectionActivity.class.getName(), started.getComponent().getClassName());
        }
        screen.destroy();
    }

    /** Android Auto 17.4 runs its head unit server, which the session dials; nothing answers, so self mode fails into its prompt. */
    @Test
    public void nothingConnectingTimesOutIntoTheFailurePrompt() {
        startGranted("17.4.0");
        AapService service = this.controller.get();
        ShadowLooper.idleMainLooper(SelfMode.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        assertFalse(service.selfMode.isEnabled());
        assertNull(service.selfMode.getCurrentEndpoint());
        Intent prompt = app.getNextStartedActivity();
        ActivityController<PermissionTrampolineActivity> screen = Robolectric.buildActivity(PermissionTrampolineActivity.class, prompt).setup();
        assertNull("no permission screen this time", app.getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Self mode failed", shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }
}
