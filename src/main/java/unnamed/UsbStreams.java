/*
 * The streams of one accepted Bluetooth RFCOMM link to a phone, seen as a Closeable2 session
 * transport. Each stream is opened from the socket on first use (StreamSupplier kind 0 for input,
 * 1 for output); the address and name are the remote phone's, the label names the local radio.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class UsbStreams implements Closeable2 {
    public final BluetoothSocket connection;
    public final String label;
    private final Lazy input;
    private final Lazy output;

    public UsbStreams(BluetoothSocket connection, String label) {
        this.connection = connection;
        this.label = label;
        input = LazyKt.lazy(new StreamSupplier(this, 0));
        output = LazyKt.lazy(new StreamSupplier(this, 1));
    }

    @Override
    public InputStream getInputStream() {
        return (InputStream) input.getValue();
    }

    @Override
    public OutputStream getOutputStream() {
        return (OutputStream) output.getValue();
    }

    @Override
    public String getAddress() {
        try {
            return connection.getRemoteDevice().getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getDeviceName() {
        try {
            return connection.getRemoteDevice().getName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isReady() {
        return connection.isConnected();
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    /** Closing the socket also ends both streams; errors are swallowed, so close never throws. */
    @Override
    public void close() {
        try {
            connection.close();
        } catch (Throwable e) {
        }
    }
}
