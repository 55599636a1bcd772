/*
 * Carries resume state for NativeAaConnection.scanDevices: invokeSuspend stores the value it was
 * resumed with, sets the sign bit of label, and calls scanDevices again with this object as its
 * continuation, returning whatever that call returns.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.bluetooth.BluetoothAdapter;

/** Coroutine continuation for {@link NativeAaConnection#scanDevices}. */
public final class ScanContinuation extends ContinuationImpl {
    public final NativeAaConnection owner;
    public Object result;
    public int label;
    public BluetoothAdapter adapter;
    public long startTime;
    public long endTime;
    public int scanState;

    public ScanContinuation(NativeAaConnection aaConnection, ContinuationImpl continuation) {
        super(continuation);
        this.owner = aaConnection;
    }

    @Override // BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object scanDevices = this.owner.scanDevices(null, 0, 0L, this);
        return scanDevices;
    }
}
