/*
 * Holds the state of a suspended AdbShell.connect call: the fields keep its locals across
 * suspension, and invokeSuspend stores the delivered value and calls connect again with this
 * object.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;
import android.os.IBinder;

public final class ServiceConnectContinuation extends ContinuationImpl {
    public AdbWatchState callback;
    public Object result;
    public int label;
    public ConnectionHandle connection;
    public IBinder binder;
    public Context context;
    public int flags;

    public ServiceConnectContinuation(ContinuationImpl completion) {
        super(completion);
        Mutex mutex = AdbShell.mutex;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags this call to connect as a resume rather than a fresh start.
        this.label |= Integer.MIN_VALUE;
        return AdbShell.connect(null, null, null, null, this);
    }
}
