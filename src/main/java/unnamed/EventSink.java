/*
 * Takes an Event for later handling. DelayedActionScheduler's API role implements it: events for its
 * ApiKey go to the ApiManager's handler and from there to the key's registered client.
 */
package unnamed;

public interface EventSink {
    void dispatch(Event event);
}
