/*
 * Something running that can be stopped; a TypedHolder passes stop on to it.
 */
package unnamed;

public interface Stoppable {
    void stop();
}
