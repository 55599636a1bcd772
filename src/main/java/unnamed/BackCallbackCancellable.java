/*
 * Handed out when a back callback is registered; cancel undoes the registration on both the
 * dispatcher side and the callback side.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class BackCallbackCancellable implements ys {
    public final androidx.activity.b dispatcher;
    public final lv1 callback;

    public BackCallbackCancellable(androidx.activity.b dispatcher, lv1 callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        androidx.activity.b dispatcher = this.dispatcher;
        dispatcher.b.remove(this.callback);
        lv1 callback = this.callback;
        // If the dispatcher's c field holds this same callback, the callback first gets
        // handleOnBackCancelled and then c is cleared, so no back event stays open for it.
        if (kotlin.jvm.internal.Intrinsics.areEqual(dispatcher.c, callback)) {
            callback.handleOnBackCancelled();
            dispatcher.c = null;
        }
        callback.removeCancellable(this);
        Function0 enabledChangedCallback = callback.getEnabledChangedCallback$activity_release();
        if (enabledChangedCallback != null) {
            enabledChangedCallback.invoke();
        }
        callback.setEnabledChangedCallback$activity_release(null);
    }
}
