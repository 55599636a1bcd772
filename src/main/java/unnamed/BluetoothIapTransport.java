/*
 * Carries byte arrays over a BluetoothSocket behind the BlobStore interface. The constructor
 * starts a daemon thread running PostTask for this transport. read polls a queue bounded at 64
 * entries, and write2 writes and flushes straight to the socket output. A single AtomicBoolean
 * gates all of this: after close, writes are refused, while reads still drain whatever remains
 * queued.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BluetoothIapTransport implements BlobStore {
    public final BluetoothSocket socket;
    public final AtomicBoolean closedFlag;
    public final LinkedBlockingQueue receiveQueue;
    public final Thread receiveThread;

    public BluetoothIapTransport(BluetoothSocket socket) {
        this.socket = socket;
        this.closedFlag = new AtomicBoolean(false);
        this.receiveQueue = new LinkedBlockingQueue(64);
        Thread t = new Thread(new PostTask(this, 9), "carplay-bt-iap2-rx");
        t.setDaemon(true);
        t.start();
        this.receiveThread = t;
    }

    @Override
    public final void write(byte[] data) throws IOException {
        if (!this.closedFlag.get()) {
            this.socket.getOutputStream().write(data);
            this.socket.getOutputStream().flush();
        } else {
            // Once closed, nothing is written and ThrowUtils.throwIo is called with the message
            // instead.
            ThrowUtils.throwIo("Bluetooth iAP2 stream closed");
        }
    }

    @Override
    public final void close() {
        // compareAndSet lets only the first close call close the socket and interrupt the receive
        // thread, and later calls do nothing.
        if (this.closedFlag.compareAndSet(false, true)) {
            try {
                this.socket.close();
            } catch (Throwable ignored) {
            }
            this.receiveThread.interrupt();
        }
    }

    @Override
    public final byte[] read(int size, long timeoutMs) {
        // Returns null once the transport is closed and the queue is empty, on timeout, or when
        // interrupted. A timeout of 0 or less is raised to one millisecond.
        if (this.closedFlag.get() && this.receiveQueue.isEmpty()) {
            return null;
        } else {
            try {
                return (byte[]) this.receiveQueue.poll(Math.max(1L, timeoutMs), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }
}
