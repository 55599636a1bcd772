/*
 * Adapts a DeferredTask to Runnable. Each run calls the target's execute once, and every value of
 * kind, 0 or any other, takes that same path.
 */
package unnamed;

public final class ActionRunnable implements Runnable {

    public final DeferredTask target;
    public final int kind;

    public ActionRunnable(final DeferredTask target, final int kind) {
        super();

        this.kind = kind;

        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            default:
                this.target.execute();

                break;

            case 0:
                this.target.execute();

                break;
        }
    }
}
