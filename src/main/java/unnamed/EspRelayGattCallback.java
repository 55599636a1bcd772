/*
 * Drives one BLE GATT connection to a relay through a fixed setup chain: connect, bond if
 * unbonded, request a larger MTU, record the payload size and discover services, verify four
 * required characteristics, then subscribe to notifications on two of them before handing off to
 * the client's continueSetup. Each instance is tied to the GattClient generation it was created
 * under. Callbacks that check isCurrentGatt ignore events once the client has moved to another
 * generation or another BluetoothGatt object. A disconnect bumps the generation, reports failure
 * to the callback and posts a disconnect task on the client's handler.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

public final class EspRelayGattCallback extends BluetoothGattCallback {
    /**
     * Client generation captured at creation; compared against client.generation to reject stale
     * callbacks.
     */
    public final int existingGen;
    public final GattClient client;
    public final BluetoothDevice device;
    public final ConnectResultHandler callback;
    public final ConnectionConfig config;
    /**
     * detectOnly, autoBond and retryOnFail are only handed to applyConfig once the service checks
     * pass.
     */
    public final boolean detectOnly;
    public final boolean autoBond;
    public final Integer retryOnFail;

    public EspRelayGattCallback(int gattConnectGeneration, GattClient gattClient, BluetoothDevice bluetoothDevice, ConnectResultHandler resultCallback, ConnectionConfig aaConnectionInfo, boolean z, boolean z2, Integer num) {
        this.existingGen = gattConnectGeneration;
        this.client = gattClient;
        this.device = bluetoothDevice;
        this.callback = resultCallback;
        this.config = aaConnectionInfo;
        this.detectOnly = z;
        this.autoBond = z2;
        this.retryOnFail = num;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // These getClass calls act as null checks, throwing NullPointerException on a null
        // argument.
        gatt.getClass();
        // 2 and 0 are the platform's STATE_CONNECTED and GATT_SUCCESS; a connected state with a
        // failure status falls through and is then ignored by the next check.
        if (newState == 2 && status == 0) {
            if (!this.isCurrentGatt(gatt)) return;

            // 10 is BOND_NONE, so bonding starts only for an unbonded device, and the MTU request
            // goes out without waiting for the bond.
            if (this.device.getBondState() == 10) {
                this.device.createBond();
            }
            gatt.requestMtu(247);
            return;
        }

        // Only STATE_DISCONNECTED continues; intermediate states are ignored.
        if (newState != 0) return;
        if (!this.isCurrentGatt(gatt)) return;

        GattClient gc = this.client;
        gc.ready = false;
        // Incrementing the generation makes isCurrentGatt false for this callback, so later events
        // from this gatt are dropped.
        gc.generation++;
        this.callback.onResult(new IllegalStateException("disconnected"));
        gc = this.client;
        gc.handler.post(new DisconnectTask(gc, 25));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (!this.isCurrentGatt(gatt)) return;
        BluetoothGattService service = gatt.getService(GattUuids.SERVICE_UUID);
        final BluetoothGattCharacteristic tx = service != null ? service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_1) : null;
        final BluetoothGattCharacteristic notif = service != null ? service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_2) : null;
        final BluetoothGattCharacteristic freeze = service != null ? service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_3) : null;
        final BluetoothGattCharacteristic connect = service != null ? service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_4) : null;

        if (tx != null && notif != null && freeze != null && connect != null) {
            this.client.ready = true;
            // ready is set as soon as all four characteristics are found; the subscriptions that
            // follow complete in onDescriptorWrite.
            this.client.applyConfig(this.config, this.detectOnly, this.autoBond, this.retryOnFail);
            GattClient.enableNotifications(this.client, gatt, notif);
            return;
        }
        // A missing service or any missing characteristic fails setup through the client.
        this.client.fail(this.callback, new IllegalStateException("ESP32 relay service missing"));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        bluetoothGatt.getClass();
        bluetoothGattDescriptor.getClass();
        if (!this.isCurrentGatt(bluetoothGatt)) {
            return;
        }
        // A failed descriptor write fails setup, with the status code in the message.
        if (status != 0) {
            this.client.fail(this.callback, new IllegalStateException("notify subscribe " + status));
            return;
        }
        BluetoothGattService gattService = bluetoothGatt.getService(GattUuids.SERVICE_UUID);
        BluetoothGattCharacteristic connectCharacteristic = gattService != null ? gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_4) : null;
        // The first subscription, on the notify characteristic, chains to subscribing the connect
        // characteristic. The second one, or a missing connect characteristic, ends the chain in
        // continueSetup with the callback stored as pending.
        if (java.util.Objects.equals(bluetoothGattDescriptor.getCharacteristic().getUuid(), GattUuids.CHARACTERISTIC_UUID_2) && connectCharacteristic != null) {
            GattClient.enableNotifications(this.client, bluetoothGatt, connectCharacteristic);
        } else {
            GattClient gattClient = this.client;
            gattClient.pendingCallback = this.callback;
            gattClient.continueSetup(bluetoothGatt);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] bArr) {
        bluetoothGatt.getClass();
        bluetoothGattCharacteristic.getClass();
        bArr.getClass();
        if (!this.isCurrentGatt(bluetoothGatt)) {
            return;
        }
        GattClient.handleNotification(this.client, bluetoothGattCharacteristic, bArr);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        bluetoothGatt.getClass();
        bluetoothGattCharacteristic.getClass();
        if (!this.isCurrentGatt(bluetoothGatt)) {
            return;
        }
        // The older two-argument variant reads the value from the characteristic itself; a null
        // value is skipped.
        byte[] value = bluetoothGattCharacteristic.getValue();
        if (value != null) {
            GattClient.handleNotification(this.client, bluetoothGattCharacteristic, value);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        bluetoothGatt.getClass();
        bluetoothGattCharacteristic.getClass();
        Handler handler = this.client.handler;
        // Unlike the other callbacks there is no stale check here; the write status is handed to
        // the client's handler thread together with this callback.
        handler.post(new CharacteristicWriteTask(this, bluetoothGatt, this.client, status, this.callback));
    }

    public final boolean isCurrentGatt(BluetoothGatt g) {
        // Both must match: the generation rejects events after the client has reconnected or torn
        // down, and the identity check rejects events from another BluetoothGatt.
        return this.existingGen == this.client.generation && g == this.client.gatt;
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        gatt.getClass();
        if (!this.isCurrentGatt(gatt)) {
            return;
        }
        // Stores the usable payload size, since ATT reserves 3 bytes of each packet: a 247 MTU
        // gives 244, and values below the 23-byte minimum are treated as 23, giving 20.
        this.client.mtu = mtu < 23 ? 23 - 3 : mtu - 3;
        gatt.discoverServices();
    }
}
