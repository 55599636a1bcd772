/*
 * A deferred call posted to a handler, chosen by kind: kind 13 hands an Event to the
 * DelayedActionScheduler that dispatched it, which delivers it to its key's client.
 */
package unnamed;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SwitchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 13:
                ((DelayedActionScheduler) this.target).cancel((Event) this.argument);
                return;
            default:
                throw new IllegalStateException("SwitchRunnable: unknown kind " + this.kind);
        }
    }
}
