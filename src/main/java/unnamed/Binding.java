/*
 * Pairs a handler with an ObserverRegistry and registers it as soon as the binding is built.
 */
package unnamed;

public final class Binding {
    public final ObserverRegistry dispatcher;
    public StateObserver handler;

    public Binding(ObserverRegistry dispatcher, StateObserver handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
        dispatcher.register(handler);
    }
}
