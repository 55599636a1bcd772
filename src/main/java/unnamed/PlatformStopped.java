/*
 * The platform stopped a local-only hotspot that had started (another app or the user took the
 * radio).
 */
package unnamed;

public final class PlatformStopped extends BaseResult {
    public static final PlatformStopped INSTANCE = new PlatformStopped();

    private PlatformStopped() {
    }

    @Override
    public String toString() {
        return "PlatformStopped";
    }
}
