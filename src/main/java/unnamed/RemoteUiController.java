/*
 * The controller of the service's remote UI: the projection screen resized for another display.
 * onStop ends it; the service's holder (AapService.resizeState) keeps the current controller and
 * whether resizing is enabled.
 */
package unnamed;

public final class RemoteUiController {
    public volatile boolean stopped;

    public void onStop() {
        this.stopped = true;
        Log4.i("RemoteUi: stopped");
    }

    /** The service's remote UI state: the running controller, if any, and whether resizing is on. */
    public static final class Holder {
        public volatile RemoteUiController controller;
        public volatile boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
