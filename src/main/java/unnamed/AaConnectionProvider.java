/*
 * A source of the manufacturer's Android Auto connection for the native handoff: whether one is
 * ready or busy, a note that a fresh one is awaited, and close, which ends the source.
 */
package unnamed;

public interface AaConnectionProvider {
    boolean isReady();

    boolean isBusy();

    void waitForFreshConnection(boolean fresh);

    void close();
}
