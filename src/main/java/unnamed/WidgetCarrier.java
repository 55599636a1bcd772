/*
 * Holds a disconnect callback given at construction, plus an event sink that is assigned
 * separately.
 */
package unnamed;

public final class WidgetCarrier {
    public DisconnectAction callback;
    public DispatchRunnable2 eventSink;

    public WidgetCarrier(DisconnectAction disconnectAction) {
        this.callback = disconnectAction;
    }
}
