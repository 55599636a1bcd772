/*
 * A volatile released flag, readable across threads, that makes warnIfReleased fail through
 * ErrorThrower with "Already released" once it is set.
 */
package unnamed;

public final class ReleaseGuard {
    public volatile boolean released;

    /**
     * Only 2 starts the guard unreleased; any other value starts it released, so warnIfReleased
     * fails at once.
     */
    public ReleaseGuard(int i) {
        switch (i) {
            case 2:
                break;
            default:
                this.released = true;
                break;
        }
    }

    public void warnIfReleased() {
        if (!this.released) {
            return;
        }
        ErrorThrower.throwIllegalState("Already released");
    }

    public ReleaseGuard(boolean released) {
        this.released = released;
    }
}
