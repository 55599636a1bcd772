/*
 * Keeps at most one SuppressionToken while enabled: DispatchLambda kind 6 takes one from the
 * factory on key code 8 when none is held and releases it on any other code.
 */
package unnamed;

public final class DeferredHolder {
    public boolean enabled;
    public SuppressionToken token;
    public final Factory factory;

    public DeferredHolder(Factory factory) {
        this.factory = factory;
    }

    /** Makes the token that is held from key code 8 on. */
    public interface Factory {
        SuppressionToken create();
    }
}
