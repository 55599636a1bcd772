/*
 * Small deferred jobs handed to a Handler or View.post; the kind picks the branch. Kind 3 takes a
 * cluster page's binder check result back to MultiDisplayController on the main thread: a page
 * that passed becomes the active request and is requested, one that failed resets the controller.
 * Kind 20 redoes ScreenConfigSync's pass on the UI thread after a preference changed off it.
 */
package unnamed;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg1;
    public final Object arg2;

    public IndexedRunnable(int kind, Object owner, Object arg1, Object arg2) {
        this.kind = kind;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public IndexedRunnable(Object owner, int kind) {
        this(kind, owner, null, null);
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                MultiDisplayController controller = (MultiDisplayController) owner;
                ClusterPage page = (ClusterPage) arg1;
                if ((Boolean) arg2) {
                    controller.activeRequest = page;
                    controller.requestPage(page);
                } else {
                    controller.reset();
                }
                return;
            }
            case 20: {
                ScreenConfigSync sync = (ScreenConfigSync) owner;
                sync.pendingLayout = null;
                sync.lastState = null;
                sync.markDirty();
                androidx.core.view.ViewCompat.requestApplyInsets(sync.view);
                sync.view.invalidate();
                return;
            }
            default:
                throw new IllegalArgumentException("IndexedRunnable kind " + kind);
        }
    }
}
