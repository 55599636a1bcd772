/*
 * A Runnable posted to end something later; kind picks what. kind 0: the Bluetooth status
 * observer's teardown on the main thread, which unregisters its report receiver and unbinds its
 * status service, each only if its start got that far. kind 2: a hold on the box of the home
 * pages hint has lasted the long-press timeout, so the hint is dismissed with HOLD. kind 13: the
 * root shell died before a ShellJob ran, so the job asks for a shell once more.
 */
package unnamed;

public final class DismissRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DismissRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                BluetoothStatusObserver observer = (BluetoothStatusObserver) target;
                if (observer.reportRequested) {
                    try {
                        observer.appContext.unregisterReceiver(observer.timeoutTask);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (observer.handoffStarted) {
                    try {
                        observer.appContext.unbindService(observer.connectionCallback);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                return;
            }
            case 2:
                ((HomePagesHintView) target).dismiss(HintResult.HOLD);
                return;
            case 13:
                ((ShellJob) target).openShell();
                return;
            default:
                throw new IllegalStateException("DismissRunnable kind " + kind);
        }
    }
}
