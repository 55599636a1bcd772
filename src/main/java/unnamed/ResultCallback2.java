/*
 * Callback contract with a single method that takes one Event and returns nothing.
 */
package unnamed;

public interface ResultCallback2 {
    void deliver(Event event);
}
