/*
 * A connection event of an API client, told apart by its code (4 is a sign-out).
 */
package unnamed;

public final class Event {
    public final int code;

    public Event(int code) {
        this.code = code;
    }
}
