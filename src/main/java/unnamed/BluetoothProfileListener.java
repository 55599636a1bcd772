/*
 * Receives a Bluetooth profile proxy and hands it to a waiting thread through shared holders. Both
 * callbacks update the holders under the shared lock and then count down the latch, so a thread
 * awaiting it wakes after either outcome. A connected proxy is stored in profileHolder only while
 * connectedState is still false; otherwise it is closed through BluetoothProfileHelper.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import java.util.concurrent.CountDownLatch;

public final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

    public final Object lock;
    public final CountDownLatch latch;
    public final BooleanHolder connectedState;
    public final DataQueue profileHolder;
    public final BooleanHolder disconnectState;
    public final BluetoothAdapter adapter;
    public final BluetoothProfileHelper helper;

    public BluetoothProfileListener(
            final Object lock,
            final CountDownLatch latch,
            final BooleanHolder connectedState,
            final DataQueue profileHolder,
            final BooleanHolder disconnectState,
            final BluetoothAdapter adapter,
            final BluetoothProfileHelper helper
    ) {
        this.lock = lock;
        this.latch = latch;
        this.connectedState = connectedState;
        this.profileHolder = profileHolder;
        this.disconnectState = disconnectState;
        this.adapter = adapter;
        this.helper = helper;
    }

    @Override
    public final void onServiceConnected(final int profile, final BluetoothProfile proxy) {
        // Throws NullPointerException at once if a null proxy is passed.
        proxy.getClass();
        final Object lock = this.lock;
        final BooleanHolder connectedState = this.connectedState;
        final DataQueue profileHolder = this.profileHolder;
        final BooleanHolder disconnectState = this.disconnectState;
        boolean error = false;

        // Checking connectedState and storing the proxy as one locked step keeps them consistent
        // with any code that updates connectedState under this same lock.
        synchronized (lock) {
            if (!connectedState.value) {
                profileHolder.value = proxy;
                disconnectState.value = true;
            } else {
                error = true;
            }
        }

        // The proxy is no longer wanted, so hand it back.
        if (error) {
            this.helper.closeProfile(adapter, proxy);
        }

        // Counted down even when the proxy was closed, so the waiter never blocks on a rejected
        // connection.
        latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        final Object lock = this.lock;
        final BooleanHolder disconnectState = this.disconnectState;

        synchronized (lock) {
            disconnectState.value = false;
        }

        latch.countDown();
    }

}
