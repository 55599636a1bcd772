/*
 * Client callback that forwards binding events to its owner's progress callbacks.
 */
package unnamed;

public final class CallbackBinder2 extends ClientCallback {
    public final ServiceClient owner;

    public CallbackBinder2(ServiceClient owner, int code) {
        super(owner, code, null);
        this.owner = owner;
    }

    @Override
    public final void onEvent(Event result) {
        this.owner.progressCallbacks.reportBinding(result);
        System.currentTimeMillis();
    }

    @Override
    public final boolean handleBack() {
        // Back is always reported as a successful binding and marked handled.
        this.owner.progressCallbacks.reportBinding(Event.RESULT_SUCCESS);
        return true;
    }
}
