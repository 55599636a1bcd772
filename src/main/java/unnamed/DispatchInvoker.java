/*
 * Runs one of two PlaybackCallbacks hooks for a stored index and BluetoothProfileHelper, chosen by
 * kind. Kind 0 fires retired at most once per helper, guarded by the helper's timedOut flag under
 * its monitor. Every other kind fires activity. Each branch returns UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DispatchInvoker implements Function0<Object> {
    /** Selects which callback {@link #invoke()} runs. */
    public final int kind;
    public final BluetoothProfileHelper lock;
    public final int index;
    public final PlaybackCallbacks owner;

    /**
     * This constructor always yields kind 0, the retired path.
     */
    public DispatchInvoker(BluetoothProfileHelper lock, PlaybackCallbacks owner, int index) {
        this.kind = 0;
        this.lock = lock;
        this.owner = owner;
        this.index = index;
    }

    public DispatchInvoker(PlaybackCallbacks playbackCallbacks, int index, BluetoothProfileHelper bluetoothProfileHelper, int kind) {
        this.kind = kind;
        this.owner = playbackCallbacks;
        this.index = index;
        this.lock = bluetoothProfileHelper;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BluetoothProfileHelper bluetoothProfileHelper = this.lock;
                PlaybackCallbacks playbackCallbacks = this.owner;
                int index = this.index;
                synchronized (bluetoothProfileHelper) {
                    // timedOut is checked and set while holding the helper's monitor. Several
                    // invokers sharing one helper therefore trigger retired only once, and a
                    // helper already marked timedOut skips it.
                    if (!bluetoothProfileHelper.timedOut) {
                        bluetoothProfileHelper.timedOut = true;
                        playbackCallbacks.retired.invoke(index, bluetoothProfileHelper);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                PlaybackCallbacks playbackCallbacks2 = this.owner;
                int index2 = this.index;
                BluetoothProfileHelper bluetoothProfileHelper2 = this.lock;
                playbackCallbacks2.activity.invoke(index2, bluetoothProfileHelper2);
                return Unit.INSTANCE;
            // Kinds 1 and every other value run the same activity call.
            default:
                PlaybackCallbacks playbackCallbacks3 = this.owner;
                int index3 = this.index;
                BluetoothProfileHelper bluetoothProfileHelper3 = this.lock;
                playbackCallbacks3.activity.invoke(index3, bluetoothProfileHelper3);
                return Unit.INSTANCE;
        }
    }
}
