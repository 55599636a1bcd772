/*
 * Runs a Bluetooth RFCOMM endpoint that both accepts and opens sockets, and keeps at most one
 * active link, which it hands to a BluetoothIap2Handler. startListening registers two services and
 * starts a daemon thread per server socket. Each thread's accept loop either attaches the socket
 * as the active link or parks it in acceptedSockets, and it refuses everything while
 * sessionActiveCheck reports true. connectTo opens the outgoing link instead. close is one-way:
 * once it is called, neither listening nor connecting starts again.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BluetoothCarPlayServer implements Closeable {
    public static final UUID CONTROL_UUID;
    public static final UUID IAP2_CONNECT_UUID;
    public static final UUID IAP2_LINK_UUID;
    public final BluetoothAdapter adapter;
    public final BluetoothIap2Handler connectionCallback;
    public final SwitchTask sessionActiveCheck;
    /**
     * Guards against starting the accept threads twice; clearing it lets acceptLoop exit quietly
     * when its blocking accept fails.
     */
    public final AtomicBoolean listening = new AtomicBoolean(false);
    public final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Holds sockets accepted with the attach flag false; they are held and only closed in close,
     * always under a lock on the list itself.
     */
    public final ArrayList acceptedSockets = new ArrayList();
    public volatile BluetoothServerSocket iap2ServerSocket;
    public volatile BluetoothServerSocket controlServerSocket;
    /**
     * The single attached link; writes happen under the object's monitor, while reads elsewhere
     * use the volatile value directly.
     */
    public volatile BluetoothSocket activeSocket;

    static {
        UUID fromString = UUID.fromString("00000000-deca-fade-deca-deafdecacaff");
        fromString.getClass();
        IAP2_LINK_UUID = fromString;
        UUID fromString2 = UUID.fromString("00000000-deca-fade-deca-deafdecacafe");
        fromString2.getClass();
        IAP2_CONNECT_UUID = fromString2;
        UUID fromString3 = UUID.fromString("ec884348-cd41-40a2-9727-575d50bf1fd3");
        fromString3.getClass();
        CONTROL_UUID = fromString3;
    }

    public BluetoothCarPlayServer(BluetoothAdapter bluetoothAdapter, SwitchTask sessionActiveCheck, BluetoothIap2Handler handler) {
        this.adapter = bluetoothAdapter;
        this.sessionActiveCheck = sessionActiveCheck;
        this.connectionCallback = handler;
    }

    public final void acceptLoop(BluetoothServerSocket bluetoothServerSocket, boolean z) {
        // Checked once per accepted socket, so a loop blocked in accept stays there until the
        // server socket is closed.
        while (this.listening.get()) {
            try {
                BluetoothSocket acceptSocket = bluetoothServerSocket.accept();
                BluetoothDevice remoteDevice = acceptSocket.getRemoteDevice();
                // While a session is active, every new socket is refused and closed rather than
                // attached or kept.
                if (!(Boolean) sessionActiveCheck.invoke()) {
                    if (z) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("CarPlayWireless: BT iAP2 accepted from ");
                        sb.append(remoteDevice != null ? remoteDevice.getAddress() : null);
                        AppLog.i(sb.toString());
                        // Replaces and closes any link already active, so a newer inbound socket
                        // always wins.
                        attachSocket(acceptSocket);
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("CarPlayWireless: BT CarPlay channel accepted from ");
                        KeyLogUtils.logInfoBuilder(sb2, remoteDevice != null ? remoteDevice.getAddress() : null);
                        synchronized (this.acceptedSockets) {
                            this.acceptedSockets.add(acceptSocket);
                        }
                    }
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("CarPlayWireless: BT ");
                    sb3.append(remoteDevice != null ? remoteDevice.getAddress() : null);
                    sb3.append(" refused (CarPlay session already active)");
                    AppLog.i(sb3.toString());
                    try {
                        acceptSocket.close();
                    } catch (Throwable th) {
                    }
                }
            } catch (IOException e) {
                // Closing the server socket in close makes accept throw; listening is false by
                // then, so that ending is not logged, while any other failure is logged once and
                // also ends the loop.
                if (this.listening.get()) {
                    AppLog.warn("CarPlayWireless: BT accept ended (" + e.getMessage() + ")");
                    return;
                }
                return;
            }
        }
    }

    public final void attachSocket(BluetoothSocket bluetoothSocket) {
        // The swap is done under the monitor so concurrent attaches are serialized, and each
        // closes whatever link the previous one published before setting its own.
        synchronized (this) {
            BluetoothSocket bluetoothSocket2 = this.activeSocket;
            if (bluetoothSocket2 != null) {
                try {
                    bluetoothSocket2.close();
                } catch (Throwable th) {
                }
            }
            this.activeSocket = bluetoothSocket;
        }
        // The handler is called outside the monitor, so a slow handler does not block
        // disconnectActive or another attach.
        BluetoothIapTransport bluetoothIapTransport = new BluetoothIapTransport(bluetoothSocket);
        BluetoothIap2Handler bluetoothIap2Handler = this.connectionCallback;
        BluetoothDevice remoteDevice = bluetoothSocket.getRemoteDevice();
        remoteDevice.getClass();
        bluetoothIap2Handler.invoke(remoteDevice, bluetoothIapTransport);
    }

    public final void close() {
        BluetoothServerSocket bluetoothServerSocket;
        BluetoothServerSocket bluetoothServerSocket2;
        // compareAndSet makes the cleanup run once, even when close is called from several threads
        // or after a failed startListening.
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }
        // Cleared first so both accept loops treat the IOException from the closing sockets as a
        // normal end.
        this.listening.set(false);
        try {
            bluetoothServerSocket = this.iap2ServerSocket;
            if (bluetoothServerSocket != null) {
                bluetoothServerSocket.close();
            }
        } catch (Throwable th) {
        }
        this.iap2ServerSocket = null;
        try {
            bluetoothServerSocket2 = this.controlServerSocket;
            if (bluetoothServerSocket2 != null) {
                bluetoothServerSocket2.close();
            }
        } catch (Throwable th2) {
        }
        this.controlServerSocket = null;
        disconnectActive();
        synchronized (this.acceptedSockets) {
            ArrayList arrayList = this.acceptedSockets;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                try {
                    ((BluetoothSocket) arrayList.get(i)).close();
                } catch (Throwable th3) {
                }
            }
            this.acceptedSockets.clear();
        }
    }

    public final boolean connectTo(BluetoothDevice bluetoothDevice) {
        // When closed or already connected, no socket is opened and the current state is returned,
        // which is false after close since close clears the active link.
        if (!this.closed.get() && !isConnected()) {
            BluetoothSocket bluetoothSocket = null;
            try {
                AppLog.i("CarPlayWireless: initiating Bluetooth iAP2 to " + bluetoothDevice.getAddress());
                try {
                    // Any running discovery is cancelled first, since an ongoing scan slows an
                    // RFCOMM connect; a failure to cancel is ignored.
                    this.adapter.cancelDiscovery();
                } catch (Throwable th) {
                }
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(IAP2_CONNECT_UUID);
                bluetoothSocket.connect();
                AppLog.i("CarPlayWireless: Bluetooth iAP2 connected to " + bluetoothDevice.getAddress());
                attachSocket(bluetoothSocket);
                return true;
            } catch (Exception e) {
                AppLog.warn("CarPlayWireless: Bluetooth iAP2 connect to " + bluetoothDevice.getAddress() + " failed (" + e.getMessage() + ")");
                // The half-open socket is closed so a failed attempt keeps nothing open before
                // returning false.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (Throwable th2) {
                    }
                }
                return false;
            }
        }
        return isConnected();
    }

    public final void disconnectActive() {
        BluetoothSocket bluetoothSocket;
        // Takes and clears the link under the monitor, then closes it outside, so a blocking close
        // does not hold the lock.
        synchronized (this) {
            bluetoothSocket = this.activeSocket;
            this.activeSocket = null;
        }
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Throwable th) {
            }
        }
    }

    public final boolean isConnected() {
        // Read once into a local so the null check and isConnected apply to the same socket, even
        // if another thread swaps it.
        BluetoothSocket bluetoothSocket = this.activeSocket;
        return bluetoothSocket != null && bluetoothSocket.isConnected();
    }

    public final boolean startListening() {
        BluetoothServerSocket bluetoothServerSocket;
        BluetoothServerSocket bluetoothServerSocket2;
        // Returns false without side effects when closed or when another call already started
        // listening.
        if (this.closed.get() || !this.listening.compareAndSet(false, true)) {
            return false;
        }
        boolean isEnabled = false;
        // A SecurityException from isEnabled is treated as the adapter being off.
        try {
            isEnabled = this.adapter.isEnabled();
        } catch (SecurityException e) {
        }
        if (!isEnabled) {
            AppLog.i("CarPlayWireless: Bluetooth adapter is off; waiting for Bluetooth");
            // Resetting the flag lets a later call retry once the adapter is on.
            this.listening.set(false);
            return false;
        }
        try {
            bluetoothServerSocket = this.adapter.listenUsingRfcommWithServiceRecord("iAP2Link", IAP2_LINK_UUID);
            this.iap2ServerSocket = bluetoothServerSocket;
            bluetoothServerSocket2 = this.adapter.listenUsingRfcommWithServiceRecord("CarPlay", CONTROL_UUID);
            // Both sockets are stored before the threads start, so close can shut them and end the
            // loops at any point after this.
            this.controlServerSocket = bluetoothServerSocket2;
            Thread thread = new Thread(new ServerSocketTask(this, bluetoothServerSocket, 0), "carplay-bt-iap2");
            thread.setDaemon(true);
            thread.start();
            Thread thread2 = new Thread(new ServerSocketTask(this, bluetoothServerSocket2, 1), "carplay-bt-ctrl");
            thread2.setDaemon(true);
            thread2.start();
            AppLog.i("CarPlayWireless: Bluetooth iAP2 and CarPlay RFCOMM services registered");
            return true;
        } catch (Exception e2) {
            AppLog.warn("CarPlayWireless: failed to register Bluetooth RFCOMM services (" + e2.getClass().getSimpleName() + ": " + e2.getMessage() + ")");
            // close marks the instance closed, so after a registration failure this object never
            // listens or connects again.
            close();
            return false;
        }
    }
}
