/*
 * Process-wide values shared by the protocol code: the ACC-off cache (the last ACC-off action that
 * stopped the service and the time that record was cleared by a screen-on), and Kotlin's listOf of
 * one element for the Java callers.
 */
package unnamed;

public final class CarProtocolUtils {
    public static volatile String cachedString;
    public static volatile long cachedLong;

    private CarProtocolUtils() {
    }

    /** An immutable list of the one element, as Kotlin's listOf(element) gives. */
    public static java.util.List singletonListOf(Object element) {
        return java.util.Collections.singletonList(element);
    }
}
