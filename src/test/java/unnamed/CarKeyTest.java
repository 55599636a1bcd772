package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

/** H2: a Roadrover front-panel key broadcast goes through the user's key map to the phone. */
@RunWith(RobolectricTestRunner.class)
public class CarKeyTest {
    private ServiceController<AapService> controller;
    private StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        if (this.phone != null) {
            this.phone.close();
        }
        if (this.controller != null) {
            this.controller.destroy();
        }
    }

    @Test
    public void frontPanelNextKeyReachesThePhoneAsItsMappedKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo roadrover = new PackageInfo();
        roadrover.packageName = "com.roadrover.carinfo";
        shadowOf(context.getPackageManager()).installPackage(roadrover);
        // "next" (87) is mapped to "previous" (88).
        ServiceContainer.from(context).settings.getPreferences().edit().putString(GestureActionKt.KEY_MAPPINGS_PREF,
                GestureActionKt.encodeKeyMappings(java.util.Collections.singletonMap(87, new KeyCodeKey(88)))).commit();

        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!this.controller.get().wirelessManager().isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();

        context.sendBroadcast(new Intent("com.roadrover.frontpane.keyevent.media").putExtra("action", "next"));
        ShadowLooper.idleMainLooper();
        StandInAaPhone.Message key = this.phone.await(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, 5000);
        assertNotNull("the key reached the phone", key);
        Input.Key sent = Input.InputReport.parseFrom(key.body).getKeyEvent().getKeys(0);
        assertEquals(88, sent.getKeycode());
        assertEquals(true, sent.getDown());
    }
}
