/*
 * Process-wide values shared by the protocol code. So far only the ACC-off cache: the last ACC-off
 * action that stopped the service and the time that record was cleared by a screen-on.
 */
package unnamed;

public final class CarProtocolUtils {
    public static volatile String cachedString;
    public static volatile long cachedLong;

    private CarProtocolUtils() {
    }
}
