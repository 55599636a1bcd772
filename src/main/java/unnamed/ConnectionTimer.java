/*
 * The timer a ConnectionState record may hold for its connection; the record keeps it and nothing
 * reads it through the record.
 */
package unnamed;

public final class ConnectionTimer {
}
