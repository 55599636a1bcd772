/*
 * Provides two distinct shared marker instances, START and END, carrying no state.
 */
package unnamed;

public final class SentinelSpan extends CompatHelper {

    public static final SentinelSpan START = new SentinelSpan();
    public static final SentinelSpan END = new SentinelSpan();
}
