/*
 * Serves two roles, chosen by constructor. One schedules keyed delayed actions through a
 * post-delayed function and a pending map guarded by lock. The other forwards events for one
 * ApiKey to an ApiManager, directly or on its handler.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import java.util.LinkedHashMap;

public final class DelayedActionScheduler implements EventSink {
    public Object extra;
    public Object lock;
    public boolean released;
    public final Object delayInvoker;
    public final Object key;
    public final Object pending;

    public DelayedActionScheduler(BranchedFunction postDelayed, CancelCallback remover, ActionDispatcher actionDispatcher) {
        this.delayInvoker = postDelayed;
        this.key = remover;
        this.extra = actionDispatcher;
        this.lock = new Object();
        this.pending = new LinkedHashMap<>();
    }

    public DelayedActionScheduler(ApiManager apiManager, ApiClient apiClient, ApiKey apiKey) {
        this.pending = apiManager;
        this.extra = null;
        this.lock = null;
        this.released = false;
        this.delayInvoker = apiClient;
        this.key = apiKey;
    }

    /**
     * Repeat calls for a key that is already pending only swap in the new action and keep the
     * first timing; nothing is queued after release.
     */
    public void schedule(ActionKey scheduleKey, long delay, Function0 action) {
        synchronized (this.lock) {
            if (!this.released) {
                WidgetCarrier entry = (WidgetCarrier) ((LinkedHashMap) this.pending).get(scheduleKey);
                if (entry != null) {
                    entry.callback = action;
                } else {
                    WidgetCarrier newEntry = new WidgetCarrier(action);
                    // The runnable captures the key and entry, so when it runs it acts on the
                    // latest action set on that entry.
                    newEntry.eventSink = new DispatchRunnable2(this, scheduleKey, newEntry, 8);
                    ((LinkedHashMap) this.pending).put(scheduleKey, newEntry);
                    BranchedFunction poster = (BranchedFunction) this.delayInvoker;
                    DispatchRunnable2 runnable = newEntry.eventSink;
                    if (runnable == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("eventSink");
                        throw null;
                    }
                    // If posting is refused, the entry is removed at once so a later schedule for
                    // the same key can post again.
                    if (!((Boolean) poster.invoke(runnable, delay)).booleanValue()) {
                        ((LinkedHashMap) this.pending).remove(scheduleKey);
                    }
                }
            }
        }
    }

    public void cancel(Event event) {
        // Events for a key with no registered client are dropped.
        ApiCallback cloudRequest = (ApiCallback) ((ApiManager) this.pending).clients.get((ApiKey) this.key);
        if (cloudRequest != null) {
            cloudRequest.deliver(event);
        }
    }

    @Override // unnamed.EventSink
    public void dispatch(Event event) {
        ((ApiManager) this.pending).handler.post(new SwitchRunnable(13, this, event));
    }
}
