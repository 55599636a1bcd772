/*
 * Handles an incoming Bluetooth iAP2 connection for wireless CarPlay. It first closes any
 * background session already held by the shared CarPlayWirelessManager, then either closes the new
 * connection or builds a CarPlayWirelessSession and runs it on a daemon thread. The manager
 * supplies the projection flag, the skip check, Wi-Fi resolution, the AirPlay port and the clock.
 * The new session is written back into the manager's backgroundProbe field, so the next call can
 * close it. The constructor values are passed unchanged into every session this handler creates.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

public final class BluetoothIap2Handler implements Function2 {
    public final CarPlayWirelessManager session;
    public final ActionModeCallback2 settings;
    public final byte[] password;
    public final String pairingId;
    public final DeviceIdentity credentials;
    public final String identity;

    /**
     * unusedFlag is not stored, and the password array is passed to the session in its hostMac
     * position.
     */
    public BluetoothIap2Handler(CarPlayWirelessManager session, ActionModeCallback2 settings, byte[] password, boolean unusedFlag,
                               String pairingId, DeviceIdentity credentials, String identity) {
        this.session = session;
        this.settings = settings;
        this.password = password;
        this.pairingId = pairingId;
        this.credentials = credentials;
        this.identity = identity;
    }

    @Override
    public final Object invoke(Object bluetoothDevice, Object connectionObj) {
        BluetoothDevice device = (BluetoothDevice) bluetoothDevice;
        BlobStore connection = (BlobStore) connectionObj;
        // The identity's identifier goes to the session as its Bluetooth id (identification field 3).
        String cachedValue = this.credentials.identifier;
        CarPlayWirelessManager wirelessSession = this.session;
        
        // The earlier session is closed even if this connection is then ignored or dropped, so any
        // new iAP2 connection ends the previous probe.
        CarPlayWirelessSession pendingSession = wirelessSession.backgroundProbe;
        if (pendingSession != null) {
            pendingSession.close();
        }

        // Skip when another projection is active or CarPlay is deferred
        if (!((Boolean) wirelessSession.isConnectedSupplier.invoke()) && !wirelessSession.shouldSkipProbe()) {
            byte[] defaultMac = CarPlayWirelessManager.defaultBtMac;
            Context context = wirelessSession.appContext;
            String bluetoothAddress = device.getAddress();
            // The address is remembered before the Wi-Fi check, so connections dropped for lack of
            // Wi-Fi are still recorded.
            AppUtils.rememberCarPlayPhone(context, bluetoothAddress);
            
            WifiNetworkInfo resolvedWifiInfo = wirelessSession.resolveNetwork();
            // Without a resolved network there is nothing to hand the session, so the connection
            // is closed and any error from closing it is swallowed.
            if (resolvedWifiInfo == null) {
                String bluetoothAddress2 = device.getAddress();
                AppLog.warn("CarPlayWireless: BT iAP2 from " + bluetoothAddress2 + " dropped (no active Wi-Fi)");
                try {
                    connection.close();
                } catch (Throwable ignored) {
                }
            } else {
                NetworkInfoUtils deviceIdentifier = wirelessSession.hashSource;
                int airPlayPort = wirelessSession.airPlayPort;
                kotlin.jvm.functions.Function0 clockProvider = wirelessSession.clockMillis;
                ActionModeCallback2 settings = this.settings;
                byte[] hostMac = this.password;
                String pairingId = this.pairingId;
                String identity = this.identity;
                CarPlayWirelessSession existingSession = new CarPlayWirelessSession(
                        connection, settings, deviceIdentifier, cachedValue, hostMac,
                        pairingId, identity, airPlayPort,
                        resolvedWifiInfo, clockProvider
                );
                // The session is published before its thread starts, so a later call can find it
                // and close it.
                wirelessSession.backgroundProbe = existingSession;
                LambdaRunnable task = new LambdaRunnable(existingSession, 11);
                Thread probeThread = new Thread(task, "carplay-bt-iap2-ctrl");
                // As a daemon thread, the probe does not keep the process alive on its own.
                probeThread.setDaemon(true);
                probeThread.start();
                existingSession.worker = probeThread;
            }
        } else {
            String skipAddress = device.getAddress();
            AppLog.i("CarPlayWireless: BT iAP2 from " + skipAddress + " ignored (AA active or CarPlay deferred)");
            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }
        return Unit.INSTANCE;
    }
}
