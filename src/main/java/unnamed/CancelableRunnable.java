/*
 * Cancels a TimeoutTask by removing it from the dispatcher's handler queue. If the task already
 * ran or was never posted, the call does nothing.
 */
package unnamed;

public final class CancelableRunnable implements Cancelable {
    public final DefaultDispatcher2 handler;
    public final TimeoutTask runnable;

    public CancelableRunnable(DefaultDispatcher2 defaultDispatcher2, TimeoutTask timeoutTask) {
        this.handler = defaultDispatcher2;
        this.runnable = timeoutTask;
    }

    @Override
    public final void cancel() {
        this.handler.handler.removeCallbacks(this.runnable);
    }
}
