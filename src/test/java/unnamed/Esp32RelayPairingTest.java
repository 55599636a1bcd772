/*
 * The ESP32 relay's new-phone pairing: the manager connects to the saved relay, the GATT setup
 * chain finds the relay service and subscribes, the pairing window opens, and the relay's
 * confirmation frame makes the link READY.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Esp32RelayPairingTest {
    private static final String RELAY = "24:0A:C4:00:00:01";

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, java.util.UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(GattClient.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    @Test
    public void relayConfirmationEndsThePairingWindow() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Esp32Relay", 0).edit().putBoolean("enabled", true).putString("address", RELAY).commit();
        Esp32RelayManager.reset();

        Esp32RelayManager.INSTANCE.beginPairing(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState4.CONNECTING, Esp32RelayManager.state.phase);

        BluetoothGatt gatt = Esp32RelayManager.relayConnection.gatt;
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_1);
        BluetoothGattCharacteristic notify = characteristic(service, GattUuids.CHARACTERISTIC_UUID_2);
        characteristic(service, GattUuids.CHARACTERISTIC_UUID_3);
        BluetoothGattCharacteristic connect = characteristic(service, GattUuids.CHARACTERISTIC_UUID_4);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback relay = shadowOf(gatt).getGattCallback();

        relay.onConnectionStateChange(gatt, 0, 2);
        relay.onMtuChanged(gatt, 247, 0);
        relay.onServicesDiscovered(gatt, 0);
        relay.onDescriptorWrite(gatt, notify.getDescriptor(GattClient.CCCD_UUID), 0);
        relay.onDescriptorWrite(gatt, connect.getDescriptor(GattClient.CCCD_UUID), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState4.PAIRING, Esp32RelayManager.state.phase);
        // The first frame written to the relay is the (empty) Wi-Fi snapshot, with no AA start.
        assertEquals(GattClient.OP_WIFI_CONFIG, GattUuids.parsePacket(shadowOf(gatt).getLatestWrittenBytes()).type);

        // The phone paired with the relay: frame 34 with its 6-byte address.
        byte[] confirmation = new RelayFrame(34, 1, 0, 1, new byte[] {1, 2, 3, 4, 5, 6}).encode();
        relay.onCharacteristicChanged(gatt, notify, confirmation);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState4.READY, Esp32RelayManager.state.phase);
        assertEquals(RELAY, Esp32RelayManager.state.detail);
    }
}
