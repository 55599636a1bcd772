/*
 * The media sessions started on a connection's channels, as the AapReader is given them (the
 * transport's StreamCache).
 */
package unnamed;

public interface SocketSessionRegistry extends KeyedLookup {
}
