/*
 * One pending entry of DelayedActionScheduler: the action given at construction (a disconnect
 * callback, for one) and the DispatchRunnable2 of kind 8 posted for it, which is assigned
 * separately.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class WidgetCarrier {
    public Function0 callback;
    public DispatchRunnable2 eventSink;

    public WidgetCarrier(Function0 disconnectAction) {
        this.callback = disconnectAction;
    }
}
