/*
 * Relays Android service-connection callbacks into a shared BluetoothStatusObserver. Every
 * callback takes the observer's lock and does nothing once closed is set. A successful connection
 * stores the binder and completes pendingResult with UnitObject.INSTANCE. A died or null binding,
 * a disconnect, or an unexpected component instead completes pendingResult with a SessionHandle
 * wrapping an IOException and calls reset. Only failBinding also notifies failureListener.
 */
package unnamed;

import kotlin.Unit;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;

public final class BluetoothStatusServiceConnection implements ServiceConnection {
    public final BluetoothStatusObserver manager;

    public BluetoothStatusServiceConnection(BluetoothStatusObserver bluetoothStatusObserver) {
        this.manager = bluetoothStatusObserver;
    }

    /**
     * This is shared by onBindingDied and onNullBinding. The same IOException instance completes
     * pendingResult and is then passed to failureListener with false, after reset has run.
     */
    public final void failBinding(String message) {
        BluetoothStatusObserver bluetoothStatusObserver = this.manager;
        synchronized (bluetoothStatusObserver.lock) {
            if (bluetoothStatusObserver.closed) {
                return;
            }
            bluetoothStatusObserver.serviceBinder = null;
            IOException error = new IOException(message);
            kotlinx.coroutines.CompletableDeferred videoStreamEvent = bluetoothStatusObserver.pendingResult;
            // getClass() throws a NullPointerException if no result is pending, before reset or
            // the listener run.
            videoStreamEvent.getClass();
            videoStreamEvent.complete(new SessionHandle(error, false));
            bluetoothStatusObserver.reset();
            bluetoothStatusObserver.failureListener.onFailure(error, false);
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        componentName.getClass();
        failBinding("HCT: Bluetooth status binding died");
    }

    @Override
    public final void onNullBinding(ComponentName componentName) {
        componentName.getClass();
        failBinding("HCT: Bluetooth status service returned no interface");
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        componentName.getClass();
        iBinder.getClass();
        BluetoothStatusObserver bluetoothStatusObserver = this.manager;
        synchronized (bluetoothStatusObserver.lock) {
            if (bluetoothStatusObserver.closed) {
                return;
            }
            // A connection to any component other than BLUETOOTH_SERVICE fails the pending result,
            // and its binder is never stored.
            if (!componentName.equals(BluetoothStatusObserver.BLUETOOTH_SERVICE)) {
                SessionHandle sessionHandle = new SessionHandle(new IOException("HCT: unsupported Bluetooth status interface"), false);
                kotlinx.coroutines.CompletableDeferred videoStreamEvent = bluetoothStatusObserver.pendingResult;
                videoStreamEvent.getClass();
                videoStreamEvent.complete(sessionHandle);
                bluetoothStatusObserver.reset();
                return;
            }
            Object currentBinder = bluetoothStatusObserver.serviceBinder;
            // A different binder triggers reset before it replaces the old one; a repeat delivery
            // of the same binder skips the reset.
            if (currentBinder != null && currentBinder != iBinder) {
                bluetoothStatusObserver.reset();
            }
            bluetoothStatusObserver.serviceBinder = iBinder;
            bluetoothStatusObserver.pendingResult.complete(Unit.INSTANCE);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        componentName.getClass();
        BluetoothStatusObserver bluetoothStatusObserver = this.manager;
        synchronized (bluetoothStatusObserver.lock) {
            if (bluetoothStatusObserver.closed) {
                return;
            }
            // Unlike failBinding, a disconnect fails only the pending result and does not notify
            // failureListener.
            bluetoothStatusObserver.serviceBinder = null;
            SessionHandle sessionHandle = new SessionHandle(new IOException("HCT: Bluetooth status service disconnected"), false);
            kotlinx.coroutines.CompletableDeferred videoStreamEvent = bluetoothStatusObserver.pendingResult;
            videoStreamEvent.getClass();
            videoStreamEvent.complete(sessionHandle);
            bluetoothStatusObserver.reset();
        }
    }
}
