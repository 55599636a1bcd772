/*
 * The answer of a CarPlay check: SuccessResult, ErrorResult2 with its message, Refuse with its
 * reason, or ShowUrl with the setup link. It also holds the marker that acquireJob leaves in a
 * dispatched continuation's state while it claims a reusable continuation.
 */
package unnamed;

public interface CarPlayResult {
    NamedMarker PENDING = new NamedMarker("REUSABLE_CLAIMED", 0);
}
