/*
 * The registered client of one ApiKey in the ApiManager: events for that key are delivered to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ApiCallback {
    /** The events delivered so far, in order. */
    public final List<Event> events = new ArrayList<>();

    public void deliver(Event event) {
        this.events.add(event);
    }
}
