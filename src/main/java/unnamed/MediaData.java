/*
 * Media that a session hands to SessionCallback.onMediaData.
 */
package unnamed;

public final class MediaData {
}
