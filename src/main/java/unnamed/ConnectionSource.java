/*
 * Gives access to a connection and reports whether it is currently connected.
 */
package unnamed;

public interface ConnectionSource {
    SelfReturning getConnection();

    boolean isConnected();
}
