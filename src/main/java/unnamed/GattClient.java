/*
 * The BLE GATT client of the ESP32 relay. It scans for relays (the settings screen lists them),
 * connects to the saved one (EspRelayGattCallback runs the setup chain: bond, MTU, services,
 * notifications), writes queued relay frames one at a time to the relay's write characteristic,
 * and turns notifications from the relay back into RelayFrames for the relay manager. A
 * generation number ties each GATT callback to the connection it was made for.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayDeque;
import java.util.UUID;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GattClient {
    /** Client characteristic configuration descriptor, written to turn notifications on. */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Relay frame types written by this client. */
    public static final int OP_WIFI_CONFIG = 0x01;
    public static final int OP_START_AA = 0x02;
    public static final int OP_PROJECTION_STATUS = 0x07;
    public static final long SCAN_MILLIS = 10000L;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothGatt gatt;
    public String address;
    public int generation;
    public volatile boolean ready;
    /** Usable payload bytes per write (MTU less the 3-byte ATT header). */
    public int mtu = 20;
    public ConnectResultHandler pendingCallback;
    /** Receives results meant for the settings screen. */
    public Function1 callback;
    /** Supplies the config to apply when the relay asks for it again. */
    public Function0 configProvider;
    /** Told of every frame from the relay (the relay manager's own handling). */
    public Function1 messageCallback;
    /** Also handed every frame (the carrier loop). */
    public Function1 messageSink;
    public ConnectionConfig config;
    private final ArrayDeque<PendingWrite> queue = new ArrayDeque<>();
    /** What runs once each queued write is sent, in queue order (null for nothing). */
    private final ArrayDeque<Runnable> completions = new ArrayDeque<>();
    private static final Runnable NOTHING = () -> { };
    private boolean writing;
    private int sequence;
    private BleScanCallback scanCallback;
    private Runnable scanTimeout;

    public GattClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /** Scans for relays for SCAN_MILLIS; each hit goes to onFound, then onFinished runs. */
    public void scan(kotlin.jvm.functions.Function2 onFound, Function0 onFinished) {
        stopScan();
        if (scanTimeout != null) handler.removeCallbacks(scanTimeout);
        scanTimeout = null;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.post(() -> onFinished.invoke());
            return;
        }
        scanCallback = new BleScanCallback(this, onFound);
        scanner.startScan(scanCallback);
        Runnable timeout = () -> {
            scanTimeout = null;
            stopScan();
            onFinished.invoke();
        };
        scanTimeout = timeout;
        handler.postDelayed(timeout, SCAN_MILLIS);
    }

    public void stopScan() {
        BleScanCallback running = scanCallback;
        scanCallback = null;
        if (running == null) return;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) scanner.stopScan(running);
    }

    /** The advertised name of a scan hit, or its device name. */
    public static String describe(GattClient client, ScanResult result) {
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        if (name == null) name = result.getDevice().getName();
        return name;
    }

    /**
     * Connects to the relay at address (or reuses the connection to it) and applies config; with
     * start the relay is also asked to start Android Auto on the phone.
     */
    public static void requestConnect(GattClient client, String address, ConnectionConfig config, boolean start,
            boolean projectionUp, ConnectResultHandler result, int flags) {
        client.handler.post(() -> {
            if (client.gatt != null && address.equalsIgnoreCase(client.address) && client.ready) {
                client.applyConfig(config, !start, projectionUp, null);
                client.pendingCallback = result;
                client.continueSetup(client.gatt);
                return;
            }
            resetSession(client);
            BluetoothGatt old = client.gatt;
            client.gatt = null;
            client.ready = false;
            if (old != null) {
                old.disconnect();
                old.close();
            }
            BluetoothAdapter adapter = client.adapter();
            if (adapter == null) {
                result.onResult(new IllegalStateException("no Bluetooth adapter"));
                return;
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            client.address = address;
            int generation = ++client.generation;
            client.gatt = device.connectGatt(client.context, false,
                    new EspRelayGattCallback(generation, client, device, result, config, !start, projectionUp, null));
        });
    }

    /** Keeps config and queues it for the relay; without detectOnly the relay also starts AA. */
    public void applyConfig(ConnectionConfig config, boolean detectOnly, boolean projectionUp, Integer retryOnFail) {
        this.config = config;
        queueOperation(OP_WIFI_CONFIG, 0, config.encode(), null);
        if (!detectOnly && !projectionUp) {
            queueOperation(OP_START_AA, 0, new byte[0], null);
        }
    }

    /** Setup is done: the queued frames go out and the caller hears of success. */
    public void continueSetup(BluetoothGatt gatt) {
        ConnectResultHandler done = pendingCallback;
        pendingCallback = null;
        pump(gatt);
        if (done != null) done.onResult(Boolean.TRUE);
    }

    public void fail(ConnectResultHandler callback, Exception error) {
        AppLog.warn("ESP32 relay: GATT setup failed: " + error.getMessage());
        handler.post(() -> {
            close();
            if (callback != null) callback.onResult(error);
        });
    }

    public static void enableNotifications(GattClient client, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        if (descriptor == null) {
            client.continueSetup(gatt);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /** A notification from the relay: parsed into a frame and handed on. */
    public static void handleNotification(GattClient client, BluetoothGattCharacteristic characteristic, byte[] value) {
        RelayFrame frame;
        try {
            frame = GattUuids.parsePacket(value);
        } catch (IllegalArgumentException e) {
            AppLog.warn("ESP32 relay: dropping a malformed frame of " + value.length + " bytes");
            return;
        }
        client.handler.post(() -> {
            if (client.messageCallback != null) client.messageCallback.invoke(frame);
            if (client.messageSink != null) client.messageSink.invoke(frame);
        });
    }

    /** Queues one frame of the given type for the relay. */
    public void queueOperation(int type, int channel, byte[] payload, ProjectionStatusCallback done) {
        synchronized (queue) {
            queue.add(new PendingWrite(GattUuids.CHARACTERISTIC_UUID_1, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    new RelayFrame(type, sequence++ & 0xFF, channel, 1, payload).encode(), null));
            completions.add(done != null ? done : NOTHING);
        }
    }

    /** Writes the next queued frame unless a write is in flight. */
    public void pump(BluetoothGatt gatt) {
        PendingWrite next;
        Runnable done;
        synchronized (queue) {
            if (writing || !ready) return;
            next = queue.poll();
            if (next == null) return;
            done = completions.poll();
            writing = true;
        }
        BluetoothGattService service = gatt.getService(GattUuids.SERVICE_UUID);
        BluetoothGattCharacteristic tx = service != null ? service.getCharacteristic(next.uuid) : null;
        if (tx == null) {
            synchronized (queue) {
                writing = false;
            }
            return;
        }
        tx.setWriteType(next.writeType);
        tx.setValue(next.bytes);
        if (!gatt.writeCharacteristic(tx)) {
            synchronized (queue) {
                writing = false;
                queue.addFirst(next);
                completions.addFirst(done);
            }
            return;
        }
        handler.post(done);
    }

    /** A write finished: the next frame goes out. */
    public void handleGatt(BluetoothGatt gatt) {
        synchronized (queue) {
            writing = false;
        }
        if (gatt == this.gatt) pump(gatt);
    }

    /** Drops the queued frames and the pending setup, keeping the connection. */
    public static void resetSession(GattClient client) {
        synchronized (client.queue) {
            client.queue.clear();
            client.completions.clear();
            client.writing = false;
        }
        client.pendingCallback = null;
    }

    public void close() {
        stopScan();
        resetSession(this);
        generation++;
        ready = false;
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            current.disconnect();
            current.close();
        }
    }
}
