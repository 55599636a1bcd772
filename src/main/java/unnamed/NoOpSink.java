/*
 * Single shared NoOpSink instance, adding nothing to what BaseModule defines.
 */
package unnamed;

public final class NoOpSink extends BaseModule {
    public static final NoOpSink DEFAULT = new NoOpSink();
}
