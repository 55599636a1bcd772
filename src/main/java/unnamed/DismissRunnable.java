/*
 * A Runnable posted to end something later; kind picks what. kind 2: a hold on the box of the home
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
