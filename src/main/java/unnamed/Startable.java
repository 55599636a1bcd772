/*
 * Contract for a component with an id that can be started and stopped.
 */
package unnamed;

public interface Startable {
    void start();
    void stop();
    String getId();
}
