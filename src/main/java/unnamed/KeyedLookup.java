/*
 * A lookup by small integer key, such as a channel number; StreamCache answers it with the media
 * session started on that channel.
 */
package unnamed;

public interface KeyedLookup {
    Object get(int key);
}
