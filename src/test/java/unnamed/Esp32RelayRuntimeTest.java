/*
 * The ESP32 relay at runtime: with a paired relay saved, the service's wireless start connects
 * to it over GATT, writes this unit's Wi-Fi snapshot and asks for a start; a lost link is dialled
 * again 2 s later, and a relay that stays away is given up after the 10 s window. When the phone
 * opens Android Auto on the relay, its carrier (Esp32CarrierLoop, EspRelayFrameHandler) runs the
 * Wi-Fi join exchange over the relayed frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class Esp32RelayRuntimeTest {
    private static final String RELAY = "24:0A:C4:00:00:01";
    private ServiceController<AapService> controller;

    @After
    public void tearDown() {
        if (this.controller != null) {
            this.controller.destroy();
        }
        Esp32RelayManager.reset();
        Esp32Registry.carrier = null; // its job ends with the destroyed service's scope
    }

    private static void characteristic(BluetoothGattService service, java.util.UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(GattClient.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
    }

    /** The relay stand-in answers the GATT setup chain of the manager's current connection. */
    private static BluetoothGatt relayAnswers() {
        BluetoothGatt gatt = Esp32RelayManager.relayConnection.gatt;
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_1);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_2);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_3);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_4);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback relay = shadowOf(gatt).getGattCallback();
        relay.onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_CONNECTED);
        relay.onMtuChanged(gatt, 247, 0);
        relay.onServicesDiscovered(gatt, 0);
        relay.onDescriptorWrite(gatt, service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_2).getDescriptor(GattClient.CCCD_UUID), 0);
        relay.onDescriptorWrite(gatt, service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_4).getDescriptor(GattClient.CCCD_UUID), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** The relay hands the unit a frame from the phone's side, as a notification. */
    private static void relayNotifies(BluetoothGatt gatt, int type, byte[] payload) {
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_UUID).getCharacteristic(GattUuids.CHARACTERISTIC_UUID_2);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, new RelayFrame(type, 0, 0, 1, payload).encode());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payload of the WPP message of the given type that the unit last wrote to the relay for the phone. */
    private static byte[] awaitPhoneBound(BluetoothGatt gatt, int wppType) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RelayFrame frame = GattUuids.parsePacket(shadowOf(gatt).getLatestWrittenBytes());
            if (frame.type == 0x40 && CarProtocolUtils.readWppMessageType(frame.payload) == wppType) {
                return java.util.Arrays.copyOfRange(frame.payload, 4, frame.payload.length);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the unit never wrote WPP type " + wppType + " to the relay");
    }

    /** What the relay read from its write characteristic, as the app's own frame. */
    private static void assertSnapshotWritten(BluetoothGatt gatt) {
        RelayFrame frame = GattUuids.parsePacket(shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(GattClient.OP_WIFI_CONFIG, frame.type);
        String snapshot = new String(frame.payload, StandardCharsets.UTF_8);
        assertTrue(snapshot, snapshot.startsWith("CarNet\n\n192.168.1.20\n5288\n"));
    }

    /** A paired relay and a joined Wi-Fi network, then the service's wireless start. */
    private void startWithPairedRelay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Esp32RelayManager.reset();
        WifiDirect.channel = null; // made on the last test's looper
        new Esp32RelayStore(context).prefs.edit().putBoolean("enabled", true).putString("address", RELAY).commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CarNet");
        shadowOf(info).setNetworkId(3);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the service dialled the relay", Esp32RelayManager.relayConnection);
    }

    @Test
    public void wirelessStartHandsTheRelayTheWifiSnapshotAndRedialsALostLink() throws Exception {
        startWithPairedRelay();
        BluetoothGatt first = relayAnswers();
        // The relay keeps the snapshot and is then asked to start Android Auto on the phone.
        assertEquals(GattClient.OP_START_AA, GattUuids.parsePacket(shadowOf(first).getLatestWrittenBytes()).type);
        assertTrue(new String(Esp32RelayManager.relayConnection.config.encode(), StandardCharsets.UTF_8)
                .startsWith("CarNet\n\n192.168.1.20\n5288\n"));
        assertEquals(ConnectionState4.READY, Esp32RelayManager.state.phase);

        // The relay drops off: 2 s later the manager dials it again with the same snapshot.
        shadowOf(first).getGattCallback().onConnectionStateChange(first, 0, BluetoothGatt.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        BluetoothGatt second = relayAnswers();
        assertNotSame(first, second);
        assertSnapshotWritten(second);
        assertEquals(ConnectionState4.READY, Esp32RelayManager.state.phase);
    }

    @Test
    public void relayThatStaysAwayIsGivenUpAfterTenSeconds() throws Exception {
        startWithPairedRelay();
        BluetoothGatt gatt = relayAnswers();
        // The settings screen's status line hears every state.
        java.util.List<String> shown = new java.util.ArrayList<>();
        Esp32RelayManager.relayStatusSink = s -> shown.add(((Status2) s).phase + " " + ((Status2) s).detail);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_DISCONNECTED);
        // Every redial fails as an unanswered connect does (status 133), until the window closes.
        for (int second = 2; second <= 10; second += 2) {
            assertFalse(shown.toString(), shown.contains("FAILED relay link lost"));
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            BluetoothGatt redial = Esp32RelayManager.relayConnection.gatt;
            shadowOf(redial).getGattCallback().onConnectionStateChange(redial, 133, BluetoothGatt.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.toString(), shown.contains("FAILED relay link lost"));
    }

    @Test
    public void relayCarriesThePhonesJoinExchange() throws Exception {
        startWithPairedRelay();
        BluetoothGatt gatt = relayAnswers();
        AapService service = this.controller.get();
        // Native wireless Android Auto runs (a poke), and its Wi-Fi Direct group is up.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        this.controller.withIntent(new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).startCommand(0, 2);
        service.wifiDirectManager.callback.onDispatch("DIRECT-xy-OpenHU", "passphrase1", "192.168.49.1",
                "02:11:22:33:44:55", IdentityStability.UNPROVEN);

        // The phone opens Android Auto on the relay: the unit's join exchange goes out through it.
        relayNotifies(gatt, 36, new byte[0]);
        assertEquals(1, Wireless.WifiVersionRequest.parseFrom(awaitPhoneBound(gatt, 4)).getMajor());
        relayNotifies(gatt, 65, CarProtocolUtils.wrapWppMessage(5, Wireless.WifiVersionResponse
                .newBuilder().setMajor(1).setMinor(7).setStatus(0).build().toByteArray()));
        assertEquals("192.168.49.1", Wireless.WifiStartRequest.parseFrom(awaitPhoneBound(gatt, 1)).getIpAddress());
        relayNotifies(gatt, 65, CarProtocolUtils.wrapWppMessage(2, new byte[0]));
        assertEquals("DIRECT-xy-OpenHU", Wireless.WifiInfoResponse.parseFrom(awaitPhoneBound(gatt, 3)).getSsid());

        // The phone closes the channel: the relayed session ends and frees the native connection.
        relayNotifies(gatt, 37, new byte[0]);
        for (int i = 0; i < 100 && service.nativeAa.activeStreams != null; i++) {
            Thread.sleep(50);
        }
        assertNull(service.nativeAa.activeStreams);
    }
}
