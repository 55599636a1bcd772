/*
 * One link session of the projection: its socket and endpoint (the connection's stream, whose type
 * tells USB from Wi-Fi), the writer that sends on it, the handler its probes run on, and what the
 * projection watchdog reads to judge a silent link (when the last bytes came in, and the probe sent
 * for that silence). While paused the phone's video is held back (ValueForwarder kind 0 sets it
 * under the session's lock).
 */
package unnamed;

import android.os.Handler;

import java.io.OutputStream;
import java.net.Socket;

public final class SessionHandler {
    public final Object lock = new Object();
    public final Socket socket;
    public final StreamSource endpoint;
    public final ProbeSettings probeSettings;
    public final Handler handler;
    public volatile OutputStream writer;
    public volatile boolean closed;
    public volatile boolean paused;
    /** Elapsed-realtime of the last bytes received; 0 before any. */
    public volatile long lastReceivedAt;
    /** When the probe for the current silence went out (0: none), and the lastReceivedAt it was sent for. */
    public volatile long probeSentAt;
    public volatile long probedFor;

    public SessionHandler(Socket socket, StreamSource endpoint, ProbeSettings probeSettings, Handler handler) {
        this.socket = socket;
        this.endpoint = endpoint;
        this.probeSettings = probeSettings;
        this.handler = handler;
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
        }
    }
}
