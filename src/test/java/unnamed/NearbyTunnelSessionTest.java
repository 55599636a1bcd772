/*
 * The Nearby connect through the Nearby service's binder, with the stand-in Play services: in helper mode with the
 * Nearby strategy the wireless start makes the NEARBY launcher, which discovers the phone; the
 * endpoint picked in the dialog (ACTION_NEARBY_CONNECT) is requested from the service; the unit accepts the connection
 * it reports, the phone accepts too, the link reports HIGH bandwidth, the unit sends its side of
 * the tunnel as a stream payload and takes the phone's, and the phone's Android Auto session runs
 * over that tunnel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.evtavan.openheadunit.aap.AapService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.aaphone.StandInAaPhone;
import standin.nearby.StandInNearby;

@RunWith(RobolectricTestRunner.class)
public class NearbyTunnelSessionTest extends PhoneSessionFixture {
    final Context context = RuntimeEnvironment.getApplication();

    StandInNearby.Session unit;
    StandInNearby.Client nearbyPhone;
    WifiLauncher nearby;
    /** A copy of the discovery call's parcel as it reached the service. */
    final Parcel discoveryCall = Parcel.obtain();

    /** Helper mode, Nearby strategy: the wireless start discovers the advertising phone, and the dialog's pick of it reaches the service. */
    void startAndPickThePhone() throws Exception {
        StandInNearby.reset();
        unit = StandInNearby.install(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInNearby.ACTION).setPackage(StandInNearby.GMS_PACKAGE),
                new ComponentName(StandInNearby.GMS_PACKAGE, "NearbyConnectionsService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                        if (code == StandInNearby.START_DISCOVERY) discoveryCall.appendFrom(data, 0, data.dataSize());
                        return unit.transact(code, data, reply, flags);
                    }
                });
        nearbyPhone = new StandInNearby.Client(StandInNearby.newSession());
        nearbyPhone.advertise("Pixel", "com.example.openhu");
        new AppSettings(context).prefs().edit().putString("wifi-connection-mode", "HELPER")
                .putString("helper-connection-strategy", "NEARBY_DEVICES").commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.NEARBY_WIFI_DEVICES");
        controller = Robolectric.buildService(AapService.class).create();
        controller.get().startWireless();
        ShadowLooper.idleMainLooper();
        nearby = (WifiLauncher) controller.get().discovery.wifiDirectHolder.current;
        for (int waited = 0; NearbyClient.endpoints.getValue().isEmpty() && waited < 100; waited++) Thread.sleep(50);
        assertEquals("E002 Pixel", NearbyClient.endpoints.getValue().get(0).endpointId + " " + NearbyClient.endpoints.getValue().get(0).endpointName);

        context.sendBroadcast(new Intent("com.example.openheadunit.ACTION_NEARBY_CONNECT")
                .setPackage(context.getPackageName()).putExtra("extra_endpoint_id", "E002"));
        ShadowLooper.idleMainLooper();
        Intent started;
        do {
            // (the bind of the Nearby service is recorded among them)
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getComponent() == null);
        controller.withIntent(started).startCommand(0, 2);
    }

    /** Waits until the client's session worker has run what is queued. */
    void settle() throws Exception {
        nearby.nearbyManager.sessionGuard.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void rejectedConnectionEndsTheAttemptSoALaterPickIsTaken() throws Exception {
        startAndPickThePhone();
        assertNotNull(nearbyPhone.await("initiated:"));
        nearbyPhone.reject(unit.endpointId);
        settle();
        settle();
        NearbyClient client = nearby.nearbyManager;
        assertEquals(false, client.connecting);
        assertNull(client.endpointId);
        assertNull(client.sessionGuard.content);
        assertTrue(client.client.connectedEndpoints().isEmpty());
    }

    @Test
    public void connectRequestEndsInTheSessionOverTheTunnel() throws Exception {
        startAndPickThePhone();
        assertEquals("initiated:" + unit.endpointId + ":" + android.os.Build.MODEL, nearbyPhone.await("initiated:"));
        nearbyPhone.accept(unit.endpointId);
        assertEquals("bandwidth:" + unit.endpointId + ":3", nearbyPhone.await("bandwidth:"));

        StandInNearby.Payload unitSide = nearbyPhone.payloads.poll(5, TimeUnit.SECONDS);
        assertEquals(StandInNearby.TYPE_STREAM, unitSide.type);
        OutputStream phoneOut = nearbyPhone.sendStream(unit.endpointId);
        // The unit's pipe is Robolectric's file: the phone's reads wait for more instead of ending.
        ParcelFileDescriptor.AutoCloseInputStream fromUnit = new ParcelFileDescriptor.AutoCloseInputStream(unitSide.stream);
        InputStream phoneIn = new InputStream() {
            @Override
            public int read() throws java.io.IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                for (int n; ; ) {
                    if ((n = fromUnit.read(b, off, len)) > 0) return n;
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
            }
        };
        phone = StandInAaPhone.over(phoneIn, phoneOut);
        phone.handshake();
        phone.discoverAndOpen();
        assertNotNull(phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        assertEquals("nearby E002", controller.get().getSession().linkInfo);
        assertEquals("E002", nearby.nearbyManager.endpointId);

        // The discovery call carried the options the client filled in, as field 4: P2P_POINT_TO_POINT's strategy.
        discoveryCall.setDataPosition(0);
        discoveryCall.enforceInterface(StandInNearby.DESCRIPTOR);
        discoveryCall.readInt();
        DiscoveryOptions sent = null;
        for (int end = SafeParcelReader.validateObjectHeader(discoveryCall); discoveryCall.dataPosition() < end; ) {
            int header = SafeParcelReader.readHeader(discoveryCall);
            if (SafeParcelReader.getFieldId(header) == 4) sent = SafeParcelReader.createParcelable(discoveryCall, header, DiscoveryOptions.CREATOR);
            else SafeParcelReader.skipUnknownField(discoveryCall, header);
        }
        assertEquals("1 1", sent.b.connectionType + " " + sent.b.topology);
    }
}
