/*
 * Marks a value that names one connection, so it can key a table of connections.
 */
package unnamed;

public interface ConnectionKey {
}
