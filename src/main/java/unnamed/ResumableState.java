/*
 * The connection mode of a wireless Android Auto link, which can drop and resume: the media
 * handler keeps a smaller window of unacknowledged frames on it than over USB.
 */
package unnamed;

public final class ResumableState {
    public static final ResumableState INSTANCE = new ResumableState();

    private ResumableState() {
    }
}
