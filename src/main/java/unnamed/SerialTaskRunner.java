/*
 * Holds a single-thread executor, a callback built from the App, and version fields whose updates
 * are guarded by this object's lock. version only increases, through incrementVersion.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialTaskRunner {
    public final SessionEventHandler listener;
    public final ExecutorService executor;
    public final Function2 callback;
    public volatile String lastRequestId;
    public volatile long version = 0;
    public Long pendingId;


    public SerialTaskRunner(App provider, SessionEventHandler listener) {
        // A single thread runs submitted tasks one at a time, in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
        SwitchedCallback callback = new SwitchedCallback(0, provider, new BluetoothProfileHelper());
        this.listener = listener;
        this.executor = executor;
        this.callback = callback;
    }


    public synchronized void incrementVersion() {
        version++;
    }


    public synchronized void clearPendingId(long version) {
        // The unboxed comparison is by value, so an older id leaves a newer pendingId in place.
        if (pendingId != null && pendingId == version) {
            pendingId = null;
        }
    }


}
