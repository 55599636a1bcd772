/*
 * Resumption object for awaitWatchedAddress that keeps that call's saved state in its fields. When
 * resumed, it stores the result in data, sets the sign bit of labelFlags, and calls
 * awaitWatchedAddress again with itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationWrapper extends ContinuationImpl {
    public final BluetoothStatusObserver owner;
    public xo1 mutex;
    public AaEvent event;
    public Object data;
    public int labelFlags;

    public ContinuationWrapper(BluetoothStatusObserver owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        this.labelFlags |= Integer.MIN_VALUE;

        return this.owner.awaitWatchedAddress(null, this);
    }
}
