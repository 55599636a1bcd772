/*
 * A mutable cell that a coroutine shares with its callbacks: the last value kept (a Bluetooth
 * profile proxy, the last launch code sent), the connection a session runs over, and the session
 * token that a teardown checks against the current one.
 */
package unnamed;

public final class DataQueue {
    public volatile Object value;
    public volatile Object connection;
    public volatile Object token;
}
