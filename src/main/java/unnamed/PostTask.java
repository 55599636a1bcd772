/*
 * A task posted to a handler or run on its own thread, picked by kind. Kind 0 releases an audio
 * playback listener once its tracks are cleared (every channel stops and gives its audio focus
 * back). Kind 9 is the receive loop of a Bluetooth iAP2 transport: it reads the socket into the
 * transport's queue until the socket ends, then closes the transport. Kind 10 runs a native
 * CarPlay session (a Runnable ClosableTask) on its thread. Kind 19 redraws a DPI layout picker after
 * one of its size buttons was unchecked, so the button of the current pick is checked again.
 */
package unnamed;

import com.evtavan.openheadunit.view.DpiLayoutPickerView;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class PostTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AudioPlaybackListener) target).release();
                return;
            case 9: {
                BluetoothIapTransport transport = (BluetoothIapTransport) target;
                byte[] buffer = new byte[4096];
                try {
                    InputStream input = transport.socket.getInputStream();
                    while (!transport.closedFlag.get()) {
                        int read = input.read(buffer);
                        if (read < 0) break;
                        // put waits while 64 chunks are queued, so a slow reader holds the socket back.
                        if (read > 0) transport.receiveQueue.put(Arrays.copyOf(buffer, read));
                    }
                } catch (IOException | InterruptedException ignored) {
                    // a closed socket or an interrupt ends the loop like the end of the stream
                } finally {
                    transport.close();
                }
                return;
            }
            case 10:
                ((Runnable) target).run();
                return;
            default:
                ((DpiLayoutPickerView) target).refreshUi();
        }
    }
}
