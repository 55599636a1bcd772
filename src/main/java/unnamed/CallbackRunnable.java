/*
 * Runnable that calls a TooltipHelper action picked at construction: action 0 runs show(false),
 * and any other value runs hide().
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final int action;
    public final TooltipHelper target;

    public CallbackRunnable(TooltipHelper tooltipHelper, int i) {
        this.action = i;
        this.target = tooltipHelper;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.target.show(false);
                return;
            default:
                this.target.hide();
                return;
        }
    }
}
