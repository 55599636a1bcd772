/*
 * Brings a cluster page request's binder call back to the main thread: while the page still waits
 * on that request, it is no longer in flight; a call the service did not take counts as a reply
 * that says nothing, so the page is checked again later. A taken call waits for the service's
 * callback (or the expiry).
 */
package unnamed;

public final class TransactionRunnable implements Runnable {
    public final MultiDisplayController controller;
    public final ClusterPage page;
    public final boolean handled;
    public final int revision;

    public TransactionRunnable(MultiDisplayController controller, ClusterPage page, boolean handled, int revision) {
        this.controller = controller;
        this.page = page;
        this.handled = handled;
        this.revision = revision;
    }

    @Override
    public void run() {
        if (page.revision != revision) {
            return;
        }
        page.attached = false;
        if (!handled) {
            controller.updateTiming(page, null);
        }
    }
}
