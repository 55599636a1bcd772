/*
 * The three timed stages of MultiDisplayController, posted on its main handler: kind 0 checks the
 * active cluster page again by requesting it, kind 1 ends a request whose reply did not come in
 * time (as a reply that says nothing), kind 2 re-judges the confirmation once a page's deadline
 * has passed.
 */
package unnamed;

public final class StageRunnable implements Runnable {
    public final MultiDisplayController controller;
    public final int kind;

    public StageRunnable(MultiDisplayController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        ClusterPage page = controller.activeRequest;
        switch (kind) {
            case 0:
                if (page != null) {
                    controller.requestPage(page);
                }
                return;
            case 1:
                if (page != null && page.revision != 0) {
                    page.attached = false;
                    controller.updateTiming(page, null);
                }
                return;
            default:
                if (page != null) {
                    controller.scheduleConfirmation(page);
                } else {
                    controller.setMapConfirmed(false);
                }
        }
    }
}
