/*
 * Timed task that passes its stored payload to the dispatcher when it runs after the given delay.
 */
package unnamed;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class DelayedAction2 extends TimedTask {
    public final Payload target;
    public final CancellableContinuationImpl dispatcher;

    public DelayedAction2(Payload target, long delay, CancellableContinuationImpl dispatcher) {
        super(delay);
        this.target = target;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        this.dispatcher.dispatch(this.target);
    }

    @Override
    public final String toString() {
        // Appends the dispatcher's text to the base task description.
        return super.toString() + this.dispatcher;
    }
}
