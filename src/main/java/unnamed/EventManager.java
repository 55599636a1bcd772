/*
 * Waits for an API client's connection: code 0 completes it with pendingResult; other events go
 * to resultHolder's callback.
 */
package unnamed;

public class EventManager {
    public Object pendingResult;
    public CallbackHolder resultHolder;
    public Object result;
    public boolean completed;

    public synchronized void complete(Object error, Object value) {
        this.result = error != null ? error : value;
        this.completed = true;
        notifyAll();
    }
}
