package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import java.util.concurrent.TimeUnit;
import com.welt.openheadunit.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import standin.aaphone.StandInAaPhone;

/** A stand-in phone dials the wireless server: handshake, discovery, video, navigation, night mode, bye-bye. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class AapWirelessSessionTest extends PhoneSessionFixture {
    /** Starts the service's wireless mode; the phone dials its server once it listens. */
    private AapService startWireless() throws Exception {
        return startListening();
    }

    @Test
    public void phoneOnWifiProjectsAndIsToldByeBye() throws Exception {
        AapService service = startWireless();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertEquals(10, this.phone.services.getServicesCount());
        assertNotNull("video focus granted", this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));

        ProjectionSession session = service.getSession();
        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2, 3};
        this.phone.sendVideoFrame(frame);
        EncodedFrame unit = ServiceContainer.from(service).videoDecoder.frameQueue.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(frame, java.util.Arrays.copyOf(unit.data, unit.length));
        assertTrue(session.state.getValue() instanceof Connected);
        // The version was agreed through GalExchange and the started video stream is kept in the StreamCache.
        assertEquals(GalVersion.GAL_1_6, session.transport.profile.profile);
        MediaSession2 video = session.transport.streamCache.getEntry(AapTransport.CHANNEL_VIDEO);
        assertTrue(video.active && video.format instanceof CodecValue);

        this.phone.sendNextTurn("Main Street", NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_MEDIA_ACK, 5000));
        long end = System.currentTimeMillis() + 5000;
        while (session.nextTurnDistance == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Main Street", session.nextTurn.getRoad());
        assertEquals(120, session.nextTurnDistance.getDistanceMeters());

        RuntimeEnvironment.setQualifiers("+night");
        service.nightModeManager.refresh(false);
        end = System.currentTimeMillis() + 5000;
        while ((this.phone.lastSensorBatch == null || this.phone.lastSensorBatch.getNightModeCount() == 0
                || !this.phone.lastSensorBatch.getNightMode(0).getIsNightMode()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(this.phone.lastSensorBatch.getNightMode(0).getIsNightMode());
        Intent changed = shadowOf(service).getBroadcastIntents().stream()
                .filter(i -> "com.evtavan.openheadunit.ACTION_NIGHT_MODE_CHANGED".equals(i.getAction())).reduce((a, b) -> b).get();
        assertTrue(changed.getBooleanExtra("isNight", false));

        this.controller.withIntent(new Intent("com.example.openheadunit.ACTION_DISCONNECT")).startCommand(0, 2);
        end = System.currentTimeMillis() + 5000;
        while (!this.phone.byeByeAnswered && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the phone was asked to end the session", this.phone.byeByeAnswered);
    }

    @Test
    public void projectionScreenSendsTouchesAndClosesWhenThePhoneLeaves() throws Exception {
        startWireless();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        ActivityController<AapProjectionActivity> screen = Robolectric.buildActivity(AapProjectionActivity.class).setup();
        AapProjectionActivity activity = screen.get();
        activity.surfaceView.layout(0, 0, 1600, 960);
        // Two fingers: the first is held back until the second comes, then both go to the phone.
        long now = SystemClock.uptimeMillis();
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 800f, 480f, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 800f;
        at[0].y = 480f;
        at[1].x = 400f;
        at[1].y = 200f;
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
        java.util.List<Input.TouchEvent> touches = new java.util.ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (touches.size() < 2 && System.currentTimeMillis() < end) {
            touches.clear();
            for (StandInAaPhone.Message m : this.phone.received) {
                if (m.channel == AapTransport.CHANNEL_INPUT && m.type == AapTransport.TYPE_INPUT_REPORT) {
                    touches.add(Input.InputReport.parseFrom(m.body).getTouchEvent());
                }
            }
            Thread.sleep(20);
        }
        assertEquals(2, touches.size());
        assertEquals(Input.TouchEvent.PointerAction.TOUCH_ACTION_DOWN, touches.get(0).getAction());
        assertEquals(400, touches.get(0).getPointerData(0).getX());
        assertEquals(240, touches.get(0).getPointerData(0).getY());
        Input.TouchEvent second = touches.get(1);
        assertEquals(Input.TouchEvent.PointerAction.TOUCH_ACTION_POINTER_DOWN, second.getAction());
        assertEquals(1, second.getActionIndex());
        assertEquals(2, second.getPointerDataCount());
        assertEquals(1, second.getPointerData(1).getPointerId());
        assertEquals(200, second.getPointerData(1).getX());
        assertEquals(100, second.getPointerData(1).getY());

        this.phone.byeBye();
        end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("the screen closed with the session", activity.isFinishing());
    }

    /** A socket that comes while a session runs does not claim it (ConnectAction): it is closed, and the session keeps its transport. */
    @Test
    public void secondSocketDoesNotClaimARunningSession() throws Exception {
        ProjectionSession session = dialWireless().getSession();
        AapTransport running = session.transport;
        try (java.net.ServerSocket other = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
                java.net.Socket dialled = new java.net.Socket(other.getInetAddress(), other.getLocalPort());
                java.net.Socket accepted = other.accept()) {
            org.junit.Assert.assertFalse(session.attachSocket(accepted));
            assertTrue(accepted.isClosed());
        }
        assertTrue(running == session.transport && !running.closed);
    }

    /** A phone that hangs up before the version exchange leaves the attempt as a failed handshake (an ErrorResult), not a link that ended. */
    @Test
    public void phoneHangingUpInTheHandshakeEndsInAnError() throws Exception {
        AapService service = startWireless();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.close();
        ProjectionSession session = service.getSession();
        long end = System.currentTimeMillis() + 5000;
        while (!(session.state.getValue() instanceof ErrorResult) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Handshake failed", ((ErrorResult) session.state.getValue()).message);
    }

    /** Messages over 16 KB come in fragments: a long route reaches the session and a long video frame the decoder, each whole. */
    @Test
    public void longMessagesComeInFragmentsAndArriveWhole() throws Exception {
        AapService service = startWireless();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        ProjectionSession session = service.getSession();
        byte[] frame = new byte[40000];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        this.phone.sendVideoFrame(frame);
        EncodedFrame unit = ServiceContainer.from(service).videoDecoder.frameQueue.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(frame, java.util.Arrays.copyOf(unit.data, unit.length));
        String road = "Long Road ".repeat(2000);
        this.phone.sendNextTurn(road, NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
        long end = System.currentTimeMillis() + 5000;
        while (session.nextTurn == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(road, session.nextTurn.getRoad());
    }

    @Test
    public void headUnitDialsAPhoneThatListens() throws Exception {
        java.util.concurrent.CompletableFuture<StandInAaPhone> listening = listeningPhone();
        this.controller = Robolectric.buildService(AapService.class, new Intent("com.example.openheadunit.ACTION_CONNECT_SOCKET")
                .putExtra("ip", "127.0.0.1")).create().startCommand(0, 1);
        this.phone = listening.get(15, TimeUnit.SECONDS);
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        assertTrue(this.controller.get().isSessionActive());
    }

    private Media.VideoFocusMode nextVideoFocus() throws Exception {
        StandInAaPhone.Message m = this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000);
        assertNotNull(m);
        return Media.VideoFocusNotification.parseFrom(m.body).getFocus();
    }

    /** Screen off suspends the phone's video through the service's receiver; screen on asks for it again. */
    @Test
    public void screenOffSuspendsVideoAndScreenOnResumesIt() throws Exception {
        AapService service = startWireless();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED, nextVideoFocus());

        this.phone.received.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(service.screenOffAt > 0);
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_NATIVE, nextVideoFocus());

        this.phone.received.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(0L, service.screenOffAt);
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED, nextVideoFocus());
    }

    /** A Roadrover front-panel "next" key broadcast goes through the user's key map (87 to 88) to the phone. */
    @Test
    public void frontPanelNextKeyReachesThePhoneAsItsMappedKey() throws Exception {
        Context context = install("com.roadrover.carinfo");
        ServiceContainer.from(context).settings.getPreferences().edit().putString(GestureActionKt.KEY_MAPPINGS_PREF,
                GestureActionKt.encodeKeyMappings(java.util.Collections.singletonMap(87, new KeyCodeKey(88)))).commit();
        dialOpened(startWireless());

        context.sendBroadcast(new Intent("com.roadrover.frontpane.keyevent.media").putExtra("action", "next"));
        assertKeyAtPhone(88);
    }

    /** An FYT unit's toolkit reports its "next" key (574) to the bound key source; the phone gets media next (87). */
    @Test
    public void fytToolkitKeyReachesThePhone() throws Exception {
        install("com.syu.ms");
        standin.vendor.VendorKeyServices.FytToolkit toolkit = new standin.vendor.VendorKeyServices.FytToolkit();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName("com.syu.ms", "app.ToolkitService"), toolkit);
        dialOpened(startWireless());
        ShadowLooper.idleMainLooper();

        toolkit.press(574);
        assertKeyAtPhone(KeyEvent.KEYCODE_MEDIA_NEXT);

        // The assistant key (576) opens the phone's assistant (search); during a voice session
        // that the phone reports, it closes it (back). Each press is a down and an up.
        awaitInputReports(2);
        this.phone.received.clear();
        toolkit.press(576);
        assertKeyAtPhone(KeyEvent.KEYCODE_SEARCH);
        this.phone.send(AapTransport.CHANNEL_CONTROL, ProjectionSession.TYPE_VOICE_SESSION_NOTIFICATION,
                com.evtavan.openheadunit.aap.protocol.proto.Control.VoiceSessionNotification.newBuilder().setStatus(
                        com.evtavan.openheadunit.aap.protocol.proto.Control.VoiceSessionNotification.VoiceSessionStatus.VOICE_SESSION_START).build());
        ProjectionSession session = ServiceContainer.from(RuntimeEnvironment.getApplication()).session;
        long end = System.currentTimeMillis() + 5000;
        while (!session.channel.assistantActive && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        awaitInputReports(2);
        this.phone.received.clear();
        toolkit.press(576);
        assertEquals(KeyEvent.KEYCODE_BACK, firstKeyAtPhone());
    }

    /**
     * The QF unit's util_service calls the registered listener with its "Next" key (300); the
     * user's key map (7300 to 87) sends media next to the phone.
     */
    @Test
    public void qfUtilServiceKeyReachesThePhoneAsItsMappedKey() throws Exception {
        standin.vendor.VendorKeyServices.QfUtilService qf = new standin.vendor.VendorKeyServices.QfUtilService();
        standin.vendor.VendorKeyServices.install(qf, null);
        mapKeys(java.util.Collections.singletonMap(7300, new KeyCodeKey(KeyEvent.KEYCODE_MEDIA_NEXT)));
        dialOpened(startWireless());

        qf.press(300, null);
        assertKeyAtPhone(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    /**
     * A Dynavin MCU key frame mapped to an app (5376) launches it from the projection screen; a
     * key without an entry (377) goes to the phone as its table key (DPAD down).
     */
    @Test
    public void dynavinMcuKeyLaunchesItsMappedAppAndAnUnmappedOneReachesThePhone() throws Exception {
        standin.vendor.VendorKeyServices.DynavinMcuService mcu = new standin.vendor.VendorKeyServices.DynavinMcuService();
        standin.vendor.VendorKeyServices.install(null, mcu);
        Context context = RuntimeEnvironment.getApplication();
        com.evtavan.openheadunit.StartApp.addApp(context, "com.example.maps", "Maps");
        mapKeys(java.util.Collections.singletonMap(5376,
                new LaunchAppAction(new com.evtavan.openheadunit.main.FavoriteTarget.App("com.example.maps"))));
        dialOpened(startWireless());
        AapProjectionActivity activity = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clearNextStartedActivities();

        mcu.press(240);
        ShadowLooper.idleMainLooper();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the mapped app was launched", launched);
        assertEquals("com.example.maps", launched.getComponent().getPackageName());

        mcu.press(241);
        assertKeyAtPhone(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /**
     * On an Ola unit the dash volume is held in the middle; a step up goes to the phone as a
     * volume key and the dash snaps back; when the service ends the dash gets its volume back.
     */
    @Test
    public void olaDashVolumeStepReachesThePhoneAsAVolumeKey() throws Exception {
        Context context = install("com.olaelectric.hmiclient");
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 3, 0);
        int mid = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) / 2;
        dialOpened(startWireless());
        assertEquals(mid, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, mid + 1, 0);
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", android.media.AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", mid)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", mid + 1));
        assertKeyAtPhone(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(mid, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        this.controller.destroy();
        this.controller = null;
        assertEquals(3, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    private static void mapKeys(java.util.Map<Integer, GestureAction> map) {
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit()
                .putString(GestureActionKt.KEY_MAPPINGS_PREF, GestureActionKt.encodeKeyMappings(map)).commit();
    }

    private void awaitInputReports(int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (this.phone.received.stream().filter(m -> m.channel == AapTransport.CHANNEL_INPUT
                && m.type == AapTransport.TYPE_INPUT_REPORT).count() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private int firstKeyAtPhone() throws Exception {
        StandInAaPhone.Message key = this.phone.await(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, 5000);
        assertNotNull("a key reached the phone", key);
        return Input.InputReport.parseFrom(key.body).getKeyEvent().getKeys(0).getKeycode();
    }

    /** The in-app requests resend the sensors to the phone and bring the projection screen forward. */
    @Test
    public void inAppRequestsResendSensorsAndRaiseProjection() throws Exception {
        AapService service = startWireless();
        dialOpened(service);
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED, nextVideoFocus());
        ShadowLooper.idleMainLooper();
        this.phone.lastSensorBatch = null;
        Context context = RuntimeEnvironment.getApplication();

        context.sendBroadcast(new Intent("com.example.openheadunit.aap.action.REFRESH_SENSORS"));
        ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 5000;
        while (this.phone.lastSensorBatch == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("the sensors were resent", this.phone.lastSensorBatch);
        assertEquals(1, this.phone.lastSensorBatch.getNightModeCount());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        context.sendBroadcast(new Intent("com.example.openheadunit.aap.action.RAISE_PROJECTION"));
        ShadowLooper.idleMainLooper();
        Intent raised = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AapProjectionActivity.class.getName(), raised.getComponent().getClassName());
    }

    /** The app's own media key, projection and audio-restart intents reach the phone, the screen and the outputs. */
    @Test
    public void inAppMediaKeyProjectionRequestAndAudioRestart() throws Exception {
        AapService service = startWireless();
        dialOpened(service);
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED, nextVideoFocus());
        ShadowLooper.idleMainLooper();
        Context context = RuntimeEnvironment.getApplication();

        this.phone.received.clear();
        context.sendBroadcast(new Intent("com.welt.openheadunit.ACTION_MEDIA_KEYPRESS").setPackage(context.getPackageName())
                .putExtra("event", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertKeyAtPhone(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        context.sendBroadcast(new Intent("com.welt.openheadunit.ACTION_REQUEST_PROJECTION").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AapProjectionActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("focus", false));
        // The phone's video setup leaves the screen to an app that holds the embedded window.
        ServiceController<com.evtavan.openheadunit.aap.EmbeddedProjectionHostService> host = Robolectric.buildService(
                com.evtavan.openheadunit.aap.EmbeddedProjectionHostService.class,
                new Intent("com.evtavan.openheadunit.ACTION_CLAIM_EMBEDDED_WINDOW")).create().bind();
        context.sendBroadcast(new Intent("com.welt.openheadunit.ACTION_REQUEST_PROJECTION").setPackage(context.getPackageName())
                .putExtra("com.example.openheadunit.extra.VIDEO_SETUP", true));
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        host.destroy();

        java.util.Map<Integer, AudioChannel> outputs = ServiceContainer.from(context).audioDecoder.channels;
        AudioChannel output = outputs.get(AapTransport.CHANNEL_AUDIO_MEDIA);
        assertNotNull("the phone's audio has an output", output);
        context.sendBroadcast(new Intent("com.example.openheadunit.aap.action.RESTART_AUDIO").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(!output.configured && outputs.get(AapTransport.CHANNEL_AUDIO_MEDIA).configured);
    }

    /** A media key pressed on the head unit's media session reaches the phone as that key. */
    @Test
    public void mediaSessionNextKeyReachesThePhone() throws Exception {
        AapService service = startWireless();
        dialOpened(service);
        // The framework's session binder does not carry calls under Robolectric, so the key is
        // handed to the callback that AapService sets on its session, as the session would.
        new MediaSessionCallback(service).onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertKeyAtPhone(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    /** Now playing: the phone's track shows in the service's media session. */
    @Test
    public void phoneTrackShowsInTheMediaSession() throws Exception {
        AapService service = startWireless();
        dialOpened(service);
        this.phone.sendNowPlaying("Song", "Artist", "Album");
        long end = System.currentTimeMillis() + 5000;
        android.support.v4.media.MediaMetadataCompat shown = null;
        while (shown == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // Robolectric's media controller does not see the session's metadata; the session keeps it.
            shown = org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.util.ReflectionHelpers.getField(service.mediaSession, "mImpl"), "mMetadata");
        }
        assertNotNull("the track reached the media session", shown);
        assertEquals("Song", shown.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Artist", shown.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST));
    }

    /** The phone's next turn shows in the night overlay and goes out in the navigation broadcast. */
    @Test
    public void phoneTurnShowsInTheNightOverlayAndIsBroadcast() throws Exception {
        AapService service = startWireless();
        dialOpened(service);
        AapProjectionActivity activity = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        activity.performGestureAction(new LocalAction(LocalActionType.NIGHT_OVERLAY), null, "gesture");
        NightOverlayView overlay = (NightOverlayView) activity.nightOverlay;
        assertEquals(android.view.View.VISIBLE, overlay.getVisibility());

        this.phone.sendNextTurn("Main Street", NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
        long end = System.currentTimeMillis() + 5000;
        while (!"120 m".contentEquals(overlay.distance.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("120 m", overlay.distance.getText().toString());
        assertEquals("Main Street", overlay.road.getText().toString());
        assertEquals(android.view.View.VISIBLE, overlay.navRow.getVisibility());
        assertEquals(R.drawable.ic_nav_turn_left, shadowOf(overlay.maneuverIcon.getDrawable()).getCreatedFromResId());
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.welt.openheadunit.NAVIGATION_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("Main Street", update.getStringExtra("text"));
        assertEquals(120, update.getIntExtra("distance", -1));
        assertEquals(NavigationStatus.NextTurnDetail.NextEvent.TURN_VALUE, update.getIntExtra("event", -1));

        // When the phone leaves, its route no longer shows.
        this.phone.byeBye();
        end = System.currentTimeMillis() + 5000;
        while (overlay.navRow.getVisibility() == android.view.View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(android.view.View.GONE, overlay.navRow.getVisibility());
    }

    /** The phone asks to pair on the Bluetooth channel; the unit announced its address and, bonded to the phone and linked to it, says yes. */
    @Test
    public void phonePairingRequestIsAnsweredOnTheBluetoothChannel() throws Exception {
        android.bluetooth.BluetoothAdapter adapter = RuntimeEnvironment.getApplication()
                .getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        org.robolectric.shadows.ShadowBluetoothAdapter bt = shadowOf(adapter);
        bt.setAddress("00:11:22:33:44:55");
        bt.setEnabled(true);
        android.bluetooth.BluetoothDevice phoneDevice = adapter.getRemoteDevice("AA:BB:CC:00:11:22");
        bt.setBondedDevices(java.util.Set.of(phoneDevice));
        // The hands-free client profile (16) lists the phone as connected.
        bt.setProfileProxy(16, (android.bluetooth.BluetoothProfile) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{android.bluetooth.BluetoothProfile.class}, (proxy, method, args) ->
                        method.getName().equals("getConnectedDevices") ? java.util.List.of(phoneDevice)
                                : method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 16 : null));
        AapService service = startWireless();
        dialOpened(service);
        assertEquals("00:11:22:33:44:55", this.phone.services.getServicesList().stream().filter(s -> s.getId() == 8)
                .findFirst().get().getBluetoothService().getCarAddress());

        this.phone.send(AapTransport.CHANNEL_BLUETOOTH, 0x8001, com.evtavan.openheadunit.aap.protocol.proto.Bluetooth.BluetoothPairingRequest.newBuilder()
                .setPhoneAddress("aa:bb:cc:00:11:22").setPairingMethod(com.evtavan.openheadunit.aap.protocol.proto.Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_NUMERIC_COMPARISON).build());
        StandInAaPhone.Message answer = this.phone.await(AapTransport.CHANNEL_BLUETOOTH, 0x8002, 5000);
        assertNotNull("the pairing request was answered", answer);
        com.evtavan.openheadunit.aap.protocol.proto.Bluetooth.BluetoothPairingResponse response =
                com.evtavan.openheadunit.aap.protocol.proto.Bluetooth.BluetoothPairingResponse.parseFrom(answer.body);
        assertEquals(com.evtavan.openheadunit.aap.protocol.proto.Common.MessageStatus.STATUS_SUCCESS, response.getStatus());
        assertTrue(response.getAlreadyPaired());
    }

    /** Installs the head unit's vendor package that makes a car key source supported. */
    private static Context install(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        return context;
    }

    /** The phone dials once the wireless server listens, and opens its channels. */
    private void dialOpened(AapService service) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!service.wirelessManager().isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
    }

    private void assertKeyAtPhone(int keycode) throws Exception {
        ShadowLooper.idleMainLooper();
        StandInAaPhone.Message key = this.phone.await(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, 5000);
        assertNotNull("the key reached the phone", key);
        Input.Key sent = Input.InputReport.parseFrom(key.body).getKeyEvent().getKeys(0);
        assertEquals(keycode, sent.getKeycode());
        assertEquals(true, sent.getDown());
    }
}
