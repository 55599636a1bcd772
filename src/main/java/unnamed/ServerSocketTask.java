/*
 * Runnable that calls acceptConnections on the owning server with the given Bluetooth server
 * socket, so the accept loop can run off the calling thread; the mode decides the boolean flag
 * that is passed.
 */
package unnamed;

import android.bluetooth.BluetoothServerSocket;

public final class ServerSocketTask implements Runnable {
    public final BluetoothCarPlayServer owner;
    public final BluetoothServerSocket socket;

    public ServerSocketTask(BluetoothCarPlayServer bluetoothCarPlayServer, BluetoothServerSocket bluetoothServerSocket, int i) {
        this.mode = i;
        this.owner = bluetoothCarPlayServer;
        this.socket = bluetoothServerSocket;
    }

    /**
     * Only 0 passes true to acceptConnections; any other value passes false.
     */
    public final int mode;

    @Override 
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.acceptLoop(this.socket, true);
                break;
            default:
                this.owner.acceptLoop(this.socket, false);
                break;
        }
    }
}
