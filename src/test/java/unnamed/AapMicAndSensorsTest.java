package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;
import com.evtavan.openheadunit.location.GpsLocationService;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

/** The stand-in phone opens and closes the car microphone, and gets the car's GPS fixes and sensors. */
@RunWith(RobolectricTestRunner.class)
public class AapMicAndSensorsTest extends PhoneSessionFixture {
    private ServiceController<GpsLocationService> gps;

    /** Runs before the fixture's end of the phone and the service. */
    @After
    public void endMicAndGps() {
        ShadowAudioRecord.clearSource();
        if (this.gps != null) {
            this.gps.destroy();
        }
    }

    private List<StandInAaPhone.Message> at(int channel, int type) {
        return this.phone.received.stream().filter(m -> m.channel == channel && m.type == type).collect(Collectors.toList());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The phone opens the mic, recorded from the source picked in the settings, and reads the captured audio; once it closes the mic the audio stops. */
    @Test
    public void phoneOpensTheMicrophoneReadsCapturedAudioAndClosesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // The car's microphone hears a steady pattern, one chunk every 5 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i % 100);
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Settings > Microphone stores the index of the picked source: "Microphone".
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit()
                .putInt(com.evtavan.openheadunit.main.MicSettingsFragment.KEY_SOURCE, 1).commit();
        dialWireless();

        this.phone.microphone(true, 4);
        StandInAaPhone.Message answer = this.phone.await(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MIC_RESPONSE, 5000);
        assertNotNull("the phone was answered", answer);
        assertEquals(0, Media.MicrophoneResponse.parseFrom(answer.body).getStatus());
        waitFor(() -> at(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA).size() >= 10);
        List<StandInAaPhone.Message> audio = at(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA);
        assertTrue("captured audio keeps coming while the phone acknowledges it: " + audio.size(), audio.size() >= 10);
        byte[] pcm = Arrays.copyOfRange(audio.get(0).body, 8, audio.get(0).body.length);
        byte[] heard = new byte[MicCapture.CHUNK_BYTES];
        for (int i = 0; i < heard.length; i++) {
            heard[i] = (byte) (i % 100);
        }
        assertArrayEquals(heard, pcm);
        MicrophoneController mic = ServiceContainer.from(RuntimeEnvironment.getApplication()).session.transport.micController;
        assertEquals(android.media.MediaRecorder.AudioSource.MIC, mic.activeStream.capture.record.getAudioSource());

        this.phone.microphone(false, 0);
        waitFor(() -> mic.activeStream == null);
        Thread.sleep(200);
        int stopped = at(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA).size();
        Thread.sleep(300);
        assertEquals("no audio after the phone closed the microphone", stopped, at(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA).size());
    }

    /**
     * At link-up the service starts GPS; a fix reaches the phone as a location sensor batch, is
     * resent three seconds later with a new time, and its speed raises the volume one step; the
     * phone's driving-status request is answered.
     */
    @Test
    public void carFixReachesThePhoneIsResentAndItsSpeedRaisesTheVolume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceContainer.from(app).settings.getPreferences().edit().putInt("speed-volume-mode", QualityLevel.HIGH.code).commit();
        dialWireless();

        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && GpsLocationService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
            Thread.sleep(20);
        }
        assertNotNull("GPS started at link-up", started);
        this.gps = Robolectric.buildService(GpsLocationService.class, started).create().startCommand(0, 1);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1372);
        fix.setLongitude(11.5756);
        fix.setSpeed(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> !locationsAtPhone().isEmpty());
        List<Sensors.SensorBatch.LocationData> sent = locationsAtPhone();
        assertEquals(1, sent.size());
        assertEquals(481372000, sent.get(0).getLatitudeE7());
        assertEquals(115756000, sent.get(0).getLongitudeE7());
        assertEquals(12000, sent.get(0).getSpeedE3());
        assertEquals("43 km/h is two 20 km/h steps; one step per fix", 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> locationsAtPhone().size() > 1);
        sent = locationsAtPhone();
        assertEquals("the fix was resent after 3 s", 2, sent.size());
        assertEquals(481372000, sent.get(1).getLatitudeE7());
        assertTrue(sent.get(1).getTimestamp() >= sent.get(0).getTimestamp());

        this.phone.send(AapTransport.CHANNEL_SENSOR, AapTransport.TYPE_SENSOR_REQUEST,
                Sensors.SensorRequest.newBuilder().setType(Sensors.SensorType.SENSOR_DRIVING_STATUS_DATA).build());
        waitFor(() -> this.phone.lastSensorBatch.getDrivingStatusCount() > 0);
        assertEquals(0, this.phone.lastSensorBatch.getDrivingStatus(0).getStatus());
    }

    /**
     * With the microphone and location sharing turned off in settings, the phone's mic request is
     * declined and nothing is captured, and a LOCATION_UPDATE fix stays on the unit (saved as the
     * last location) instead of going to the phone.
     */
    @Test
    public void micAndFixesStayOnTheUnitWhenTheUserTurnedThemOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ServiceContainer.from(app).settings.getPreferences().edit().putBoolean("microphone-enabled", false)
                .putBoolean("location-sharing-enabled", false).commit();
        dialWireless();
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));

        this.phone.microphone(true, 4);
        StandInAaPhone.Message answer = this.phone.await(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MIC_RESPONSE, 5000);
        assertNotNull("the phone was answered", answer);
        assertEquals(-1, Media.MicrophoneResponse.parseFrom(answer.body).getStatus());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1372);
        fix.setLongitude(11.5756);
        fix.setTime(System.currentTimeMillis());
        app.sendBroadcast(new IntentBuilder(fix).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // A driving-status answer comes after anything the unit sent before it.
        this.phone.send(AapTransport.CHANNEL_SENSOR, AapTransport.TYPE_SENSOR_REQUEST,
                Sensors.SensorRequest.newBuilder().setType(Sensors.SensorType.SENSOR_DRIVING_STATUS_DATA).build());
        waitFor(() -> this.phone.lastSensorBatch != null && this.phone.lastSensorBatch.getDrivingStatusCount() > 0);
        assertTrue(locationsAtPhone().isEmpty());
        assertTrue(at(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA).isEmpty());
        assertEquals(48.1372, ServiceContainer.from(app).settings.getLastLocation().getLatitude(), 1e-9);
    }

    private List<Sensors.SensorBatch.LocationData> locationsAtPhone() {
        return at(AapTransport.CHANNEL_SENSOR, AapTransport.TYPE_SENSOR_BATCH).stream().flatMap(m -> {
            try {
                return Sensors.SensorBatch.parseFrom(m.body).getLocationDataList().stream();
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.toList());
    }
}
