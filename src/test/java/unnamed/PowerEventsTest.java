/*
 * Power events and the Topway keys: the power, shutdown, ACC and Wi-Fi broadcasts that the service's
 * screen/power receiver (AapServiceReceiver kind 5) hears while the stand-in phone projects, the
 * service's 30 s boot-loop strike reset (AapServiceTasksCoroutine), and a key that the Topway
 * unit's TWUtil (stand-in) reports to the key source the service starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class PowerEventsTest extends PhoneSessionFixture {
    @After
    public void noTopwayDevice() {
        android.tw.john.TWUtil.devicePresent = false;
    }

    /** The service listens, the stand-in phone dials and starts its video, and the projection screen is up. */
    private AapService projecting() throws Exception {
        AapService service = dialWireless();
        long end = System.currentTimeMillis() + 5000;
        while (!service.isProjecting() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the phone projects", service.isProjecting());
        Robolectric.buildActivity(AapProjectionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return service;
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static void powerLossSetting(int action, int delaySeconds) {
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit()
                .putInt("power-loss-action", action).putInt("power-loss-delay-seconds", delaySeconds).commit();
    }

    /** Power lost while the phone projects: the session ends after the set delay, not before. */
    @Test
    public void powerLostDuringProjectionEndsTheSessionAfterTheDelay() throws Exception {
        powerLossSetting(1, 20);
        AapService service = projecting();

        send(Intent.ACTION_POWER_DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue("still projecting within the delay", service.isSessionActive());
        assertFalse(shadowOf(service).isStoppedBySelf());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the session ended", service.isSessionActive());
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("the service stopped once the session's teardown stood down", shadowOf(service).isStoppedBySelf());
        assertTrue(service.standDownReached);
        // ExternalPowerWatchdog, 60 s on, leaves an end that reached the stand-down alone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("external-power disconnect", service.pendingStopReason);
        assertTrue(service.stopRequested);
    }

    /**
     * Power loss that must not end the session: with "keep running" nothing is armed; with an
     * action set, power that comes back within the delay cancels the pending end.
     */
    @Test
    public void powerLossKeepsTheSessionWhenSetToKeepRunningOrWhenPowerComesBackInTime() throws Exception {
        powerLossSetting(0, 20);
        AapService service = projecting();
        send(Intent.ACTION_POWER_DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(service.isSessionActive());
        assertTrue(service.powerLostAt > 0);

        powerLossSetting(1, 20);
        send(Intent.ACTION_POWER_DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        send(Intent.ACTION_POWER_CONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(service.isSessionActive());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(0L, service.powerLostAt);
    }

    /**
     * With the screen-off setting and a phone connected but not projecting, power lost turns the
     * screen off after the delay (the app is the device admin); the service stays.
     */
    @Test
    public void powerLostWithNothingProjectingTurnsTheScreenOffAfterTheDelay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((android.app.admin.DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new android.content.ComponentName(context, AutomationReceiver.class));
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        powerLossSetting(3, 20);
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService service = this.controller.get();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        long end = System.currentTimeMillis() + 15000;
        while (!service.isSessionActive() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Without a session the timer turns the screen off at once, so the session must be up first.
        assertTrue(service.isSessionActive());
        assertFalse(service.isProjecting());

        send(Intent.ACTION_POWER_DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the screen went off", keyguard.isKeyguardLocked());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /** The service tasks: the boot-loop strikes are kept until the service's run has lasted 30 s, then cleared. */
    @Test
    public void aRunOf30SecondsClearsTheBootLoopStrikes() {
        android.content.SharedPreferences prefs = ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences();
        prefs.edit().putInt(ByteValue.STRIKES, 2).commit();
        this.controller = Robolectric.buildService(AapService.class).create();
        ShadowLooper.idleMainLooper(29, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, prefs.getInt(ByteValue.STRIKES, -1));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, prefs.getInt(ByteValue.STRIKES, -1));
    }

    /** The system shutting down stops the service; the phone is told bye-bye first. */
    @Test
    public void shutdownStopsTheService() throws Exception {
        AapService service = projecting();

        send(Intent.ACTION_SHUTDOWN);
        assertTrue(shadowOf(service).isStoppedBySelf());
        long end = System.currentTimeMillis() + 5000;
        while (!this.phone.byeByeAnswered && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the phone was asked to end the session", this.phone.byeByeAnswered);
    }

    /**
     * Wi-Fi coming on leaves the service; the car's ACC going off suspends the phone's video, then
     * stops the service with a bye-bye; the next screen on clears the ACC-off mark.
     */
    @Test
    public void wifiOnLeavesTheServiceAndAccOffStopsIt() throws Exception {
        AapService service = projecting();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE, android.net.wifi.WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(service).isStoppedBySelf());

        this.phone.received.clear();
        send("android.intent.action.ACC_OFF");
        assertTrue(shadowOf(service).isStoppedBySelf());
        StandInAaPhone.Message focus = this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000);
        assertNotNull(focus);
        assertEquals(com.evtavan.openheadunit.aap.protocol.proto.Media.VideoFocusMode.VIDEO_FOCUS_NATIVE,
                com.evtavan.openheadunit.aap.protocol.proto.Media.VideoFocusNotification.parseFrom(focus.body).getFocus());
        long end = System.currentTimeMillis() + 5000;
        while (!this.phone.byeByeAnswered && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the phone was asked to end the session", this.phone.byeByeAnswered);
        assertEquals("android.intent.action.ACC_OFF", CarProtocolUtils.cachedString);
        send(Intent.ACTION_SCREEN_ON);
        assertEquals(null, CarProtocolUtils.cachedString);
    }

    /** A Topway unit's key (TWUtil message 0x201) goes through the user's key map (24 to 88) to the phone. */
    @Test
    public void topwayKeyReachesThePhoneAsItsMappedKey() throws Exception {
        android.tw.john.TWUtil.devicePresent = true;
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit().putString(GestureActionKt.KEY_MAPPINGS_PREF,
                GestureActionKt.encodeKeyMappings(java.util.Collections.singletonMap(24, new KeyCodeKey(88)))).commit();
        projecting();

        android.tw.john.TWUtil.key(24, true);
        ShadowLooper.idleMainLooper();
        StandInAaPhone.Message key = this.phone.await(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, 5000);
        assertNotNull("the key reached the phone", key);
        Input.Key sent = Input.InputReport.parseFrom(key.body).getKeyEvent().getKeys(0);
        assertEquals(88, sent.getKeycode());
        assertTrue(sent.getDown());
    }
}
